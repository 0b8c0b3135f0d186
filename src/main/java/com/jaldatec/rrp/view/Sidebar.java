/*
 * Draws the letter strings evenly spaced from top to bottom. On each down or move touch, it maps
 * the touch's y to one slot and looks for a section equal to that letter. It then scrolls the list
 * to that section. The list's adapter must implement SectionIndexer, and setListView must be
 * called before the first touch.
 */
package com.jaldatec.rrp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表旁的字母条：按下或滑到一个字母，列表跳到以它开头的第一个联系人
 */
public class Sidebar extends View {

	private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal band, with its baseline at the band's bottom minus the
		// descent, so the glyph stays inside its band.
		float height = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// y divided by the band height picks the slot. Clamping keeps touches above the top or
			// below the bottom on the first or last entry.
			int index = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
			String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
			SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
			Object[] sections = indexer.getSections();
			for (int i = 0; i < sections.length; i++) {
				// A letter with no matching section leaves the list where it is.
				if (letter.equals(sections[i])) {
					listView.setSelection(indexer.getPositionForSection(i));
					break;
				}
			}
		}
		// Returning true for every event keeps the whole gesture, so move events keep arriving
		// after the down.
		return true;
	}
}
