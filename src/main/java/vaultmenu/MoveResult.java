package vaultmenu;

/** How many items a move changed. */
public class MoveResult {
    private final int movedCount;

    public MoveResult(int movedCount) {
        this.movedCount = movedCount;
    }

    public int getMovedCount() {
        return movedCount;
    }
}
