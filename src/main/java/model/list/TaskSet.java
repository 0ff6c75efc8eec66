package model.list;

/**
 * The actions a list view's buttons and menu items run on its controller.
 */
public interface TaskSet {

    /**
     * The Void return type admits only null, so no action gives its caller a result.
     */
    Void showDetails();

    Void add();

    Void remove();

    Void refresh();

    Void export();

    Void moveUp();

    Void moveDown();

    Void firstPage();

    Void previousPage();

    Void nextPage();

    Void lastPage();

    Void goToPage();

    Void applyPageSize();
}
