package vaultmenu;

/** Tells that a move is done. */
public class MoveResult {
}
