package repository

import kotlinx.coroutines.CoroutineDispatcher

/** The local tables a sign-in works with, and the dispatcher their work runs on. */
class DbAdapters(val dispatcher: CoroutineDispatcher, vararg val adapters: Any)
