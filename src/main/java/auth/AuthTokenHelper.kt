package auth

class AuthTokenHelper
