package unnamed;

/**
 * Receives the confirm and soft keys of the widget it listens to.
 */
public interface EventListener {
    /** Fire (key code 25). */
    void onItemSelected(Widget item);

    /** Right soft key (key code 64). */
    void onCancel(Widget item);

    /** Left soft key (key code 16). */
    void onDismiss(Widget item);
}
