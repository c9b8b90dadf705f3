package app.reader.control;

import app.reader.menu.ReaderAccess;
import app.reader.failedpage.ChapterPage;
import app.reader.text.page.data.ReaderDataHolder;

public class RefreshPageAction extends Action {
  public RefreshPageAction(ReaderController readerController, int i) {
    super(readerController);
  }

  @Override
  public void perform(Object... objArr) {
    ReaderAccess.applyPageData(
        ReaderDataHolder.getInstance().source.getPageData());
    ChapterPage currentPage = ReaderAccess.getCurPage();
    // A current page that needs a refresh gets load state 2 before the model and the layout are
    // rebuilt, in that order.
    if (currentPage != null && currentPage.needsRefresh) {
      currentPage.loadState = 2;
    }
    this.host.bookModel.refreshModel();
    this.host.refreshLayout();
  }
}
