// Stand-in for android-wheel WheelView: a column of the adapter's items around the current one, which is
// highlighted. Tapping an item or dragging the column up or down makes another item current.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int current;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return current;
	}

	/** Makes index current and tells the listeners; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (index == current || index < 0 || index >= count()) {
			return;
		}
		int old = current;
		current = index;
		showItems();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void showItems() {
		removeAllViews();
		int first = current - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			TextView row = new TextView(getContext());
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, 12, 0, 12);
			row.setSingleLine();
			if (i >= 0 && i < count()) {
				final int index = i;
				row.setText(adapter.getItemText(i));
				row.setOnClickListener(v -> setCurrentItem(index));
			}
			row.setTextColor(i == current ? Color.BLACK : Color.GRAY);
			row.setTypeface(null, i == current ? Typeface.BOLD : Typeface.NORMAL);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = e.getY();
		}
		return e.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(e.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/** A drag of one row's height moves the current item by one. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Drags here move the current item in whole-row jumps each time the finger passes a row's
		// height, with no smooth scrolling and no fling afterwards, unlike android-wheel, whose
		// wheel scrolls smoothly and keeps spinning after a fling.
		int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && rowHeight > 0) {
			int steps = (int) ((lastY - e.getY()) / rowHeight);
			if (steps != 0) {
				lastY -= steps * rowHeight;
				setCurrentItem(Math.max(0, Math.min(current + steps, count() - 1)));
			}
		}
		return true;
	}
}
