package viewholders

/** Kept in a path-bar row's tag: the group the row stands for (-1 for the top level). */
class ConnectionViewHolder(@JvmField val id: Long)
