/*
 * Holds the grid's paging layout: first page index, rows per page and page count. MyScrollerImp
 * reads these to convert between rows, pages and scroll progress, and rows per page is fixed once
 * built.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

public class OnPageCollectionChangedListener {
    private int rowsInPage, firstPage, pageCount;


    public OnPageCollectionChangedListener(int firstPage, int rowsInPage, int pageCount) {
        this.firstPage = firstPage;
        this.rowsInPage = rowsInPage;
        this.pageCount = pageCount;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public int getRowsInPage() {
        return rowsInPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
