package listeners;

/** Switches the home screen's bottom navigation to a tab ("HOME", "FORUM", "PROFILE"). */
public interface BottomNavBarController {
    /**
     * Takes one of the names above, in upper case as written.
     */
    void selectTab(String tab);
}
