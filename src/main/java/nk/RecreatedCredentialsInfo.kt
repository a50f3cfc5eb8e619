package nk

/** The credentials re-created in the target vault of a move: the new local id, if any. */
class RecreatedCredentialsInfo(val recreatedId: Long?)
