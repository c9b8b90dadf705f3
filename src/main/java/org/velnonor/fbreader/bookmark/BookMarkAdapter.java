/*
 * Fills a list with bookmark rows taken from the reader controller that is current when the
 * adapter is built. getCount and getView read the source's bookmark list on each call, and getView
 * binds the last bookmark to the first row. Row views are reused through a ViewHolder kept as the
 * view tag. Each bind applies the background given to setBackgroundRes and fixed text colors.
 */
package org.velnonor.fbreader.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.novelaarmerge.R;

import reader.reader.ui.util.res.common.ResourceHelper;
import reader.reader.ui.menu.ListItemListener;
import app.novel.book.model.core.ReaderContext;

import reader.core.novel.bookmark.BookMarkSource;
import reader.core.novel.bookmark.BookMark;
import reader.core.novel.bookmark.BookMarkList;
import reader.ui.control.ReaderController;

public class BookMarkAdapter extends BaseAdapter implements ListItemListener {
	public Context context;
	public LayoutInflater inflater;

	public BookMarkSource bookMarks;
	public int backgroundRes;

	public BookMarkAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The source is read only here, so if no controller is current, bookMarks stays null and
		// the list shows no rows.
		ReaderController controller = (ReaderController) ReaderContext.currentController;
		if (controller != null) {
			bookMarks = controller.bookMarkSource;
		}
	}

	@Override
	public int getCount() {
		// A missing source and a null list both count as zero rows, which matches getView binding
		// nothing in those cases.
		if (bookMarks == null) {
			return 0;
		} else {
			BookMarkList list = bookMarks.getBookMarks();
			if (list == null) {
				return 0;
			}
			return list.items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered, and the holder spares later
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.bdreader_bookmark_list_item, parent, false);
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.chapter_name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is set on every bind, so a recycled row picks up the latest value, and the default
		// of 0 removes the background.
		convertView.setBackgroundResource(backgroundRes);

		if (bookMarks != null) {
			BookMarkList list = bookMarks.getBookMarks();
			if (list != null) {
				// bookmarks are listed in reverse order
				position = list.items.size() - position - 1;
				// With five bookmarks, row 0 shows index 4 and row 4 shows index 0.
				if (list.items.size() > 0) {
					final BookMark bookMark = list.getBookMark(position);
					if (bookMark != null) {
						// Null or empty text is written as an empty string, so a reused row drops
						// the previous bookmark's text.
						holder.chapterName.setText(TextUtils.isEmpty(bookMark
								.getChapterName()) ? "" : bookMark.getChapterName());
						holder.date.setText(TextUtils.isEmpty(bookMark.getDate()) ? ""
								: bookMark.getDate());
						holder.content
								.setText(TextUtils.isEmpty(bookMark.getContent()) ? ""
										: bookMark.getContent());
					}
				}
				int chapterTitleColor = ResourceHelper
						.getColor(R.color.NC1);
				int dateColor = ResourceHelper
						.getColor(R.color.GC4);
				int contentColor = ResourceHelper
						.getColor(R.color.GC1);
				holder.chapterName.setTextColor(chapterTitleColor);
				holder.date.setTextColor(dateColor);
				holder.content.setTextColor(contentColor);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView chapterName;
		public TextView date;
		public TextView content;
	}

	@Override
	public void onItemClick(int position) {


	}

	@Override
	public void onItemLongClick(int position) {

	}

	@Override
	public void onItemSelected(int position) {

	}

	/**
	 * Rows already on screen change only when they are bound again.
	 */
	public void setBackgroundRes(int res) {
		this.backgroundRes = res;
	}
}
