package screens;

/** A screen shown in the main window's content frame, with its title. */
public interface EditorActions {
    int getTitleRes();
}
