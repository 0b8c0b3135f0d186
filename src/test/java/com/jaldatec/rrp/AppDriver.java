package com.jaldatec.rrp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.ChatListDao;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.data.MessageDao;
import com.jaldatec.rrp.feed.MineFragment;
import com.jaldatec.rrp.server.StubServer;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.InfoEditDialog;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would: starts screens from the intents the app sends, runs the main
 * looper while replies of the stub server arrive, and reads what the screens show. As a JUnit
 * {@code @Rule} it stops its server after each test.
 */
public class AppDriver extends ExternalResource {

	public final StubServer server;

	/** The screens started in this test: destroyed after it, so that nothing of theirs outlives it. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	public AppDriver() {
		server = StubServer.start(0);
		System.setProperty("rrp.server", server.baseUrl());
		freshProcess();
	}

	/** Drops what an earlier test's app left in static fields (the local database helpers, the feedback agent), as a new process would. */
	private static void freshProcess() {
		try {
			for (Field helper : new Field[] {LocalDataManager.class.getDeclaredField("dbHelper"),
					MessageDao.class.getDeclaredField("dbUtils"), ChatListDao.class.getDeclaredField("dbUtils"),
					MineFragment.class.getDeclaredField("feedbackAgent")}) {
				helper.setAccessible(true);
				helper.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		System.clearProperty("rrp.server");
		server.stop();
	}

	@Override
	protected void after() {
		for (ActivityController<?> controller : screens) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already paused or destroyed by the test
			}
		}
		screens.clear();
		stop();
	}

	/** Registers a user on the server as the app's register screen does; answers the reply's data. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> register(String tel, String username, String pwd) {
		return (Map<String, Object>) post("/index.php/Home/User/register", "tel", tel, "username", username, "pwd",
				AppUtils.md5(pwd)).get("data");
	}

	/** Registers a user and stores its session in the app, as a log-in does. */
	public Map<String, Object> signIn(String tel, String username, String pwd) {
		Map<String, Object> data = register(tel, username, pwd);
		RrpApplication application = (RrpApplication) app();
		application.setUuid((String) data.get("uuid"));
		application.setSessionId((String) data.get("sessionid"));
		application.setTel(tel);
		application.setUsername(username);
		return data;
	}

	/** Stores the basic data (option lists, addresses) the app ships, as UserBaseInfoService does on its first start. */
	public static void basicData() {
		try {
			for (String name : new String[] { "baseInfo", "addressInfo" }) {
				AppUtils.putConfigString(app(), name, new String(readAll(app().getAssets().open(name + ".json")), "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Logs a registered user in through the log-in screen (which also signs it in to chat); answers the main screen. */
	public static Activity logIn(String tel, String pwd) {
		Activity login = start(com.jaldatec.rrp.activity.LoginActivity.class);
		type(login, R.id.login_et_tel, tel);
		type(login, R.id.login_et_pwd, pwd);
		click(login, R.id.login_tv_login);
		skipShortProfile();
		return follow(login);
	}

	/** Closes with its cancel button the short-profile dialog that a log-in opens while it was never filled. */
	public static void skipShortProfile() {
		until("the short-profile dialog", () -> ShadowDialog.getLatestDialog() instanceof InfoEditDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock) until the condition holds, or fails after 10 s. */
	public static void until(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets background replies land for a while when nothing visible is awaited. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Takes a screen that called finish() through pause, stop and destroy, as Android would. */
	public static void close(Activity activity) {
		for (ActivityController<?> controller : screens) {
			if (controller.get() == activity) {
				controller.pause().stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** The intent the activity started last, or null. */
	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen that the activity asked for (waiting for it), as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(final Activity from) {
		final Intent[] next = new Intent[1];
		until("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app()).getNextStartedActivity();
				if (next[0] == null) {
					next[0] = started(from);
				}
				return next[0] != null;
			}
		});
		try {
			return start((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Creates and starts the services the app asked for since the last call, as Android would. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
	public static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the visible view under root that shows exactly this text. */
	public static void clickText(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Scrolls the list down until its last row shows. */
	public static void scrollToEnd(AbsListView list) {
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getHeight());
			settle(50);
		}
	}

	/** Moves a finger across the view by (dx, dy) px within 50 ms, a swipe; (0, 0) is a tap. */
	public static void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float[][] steps = {{0, 0}, {dx / 2, dy / 2}, {dx, dy}, {dx, dy}};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < steps.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 16, actions[i], 200 + steps[i][0], 300 + steps[i][1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the list whose item is this text. */
	public static void clickItem(AbsListView list, String item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}

	/** The device's address book (see phoneContacts): each row's raw contact id is its place plus one. */
	public static class Contacts extends ContentProvider {
		static final List<String[]> people = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] {"display_name", "data1", "raw_contact_id", "sort_key", "data_version"});
			for (int i = 0; i < people.size(); i++) {
				// importContacts asks for one raw contact, as its third argument
				if (args == null || args.length < 3 || args[2].equals(String.valueOf(i + 1))) {
					c.addRow(new Object[] {people.get(i)[0], people.get(i)[1], i + 1, people.get(i)[0], 1});
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts these contacts (name, number, name, number, ...) in the device's address book. */
	public static void phoneContacts(String... namesAndNumbers) {
		Contacts.people.clear();
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			Contacts.people.add(new String[] {namesAndNumbers[i], namesAndNumbers[i + 1]});
		}
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** Sends fields (key, value, ...) to the stub server as the app does, as test setup; answers the reply. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> post(String path, String... keyValues) {
		Map<String, String> body = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.put(keyValues[i], keyValues[i + 1]);
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(new Gson().toJson(body).getBytes("UTF-8"));
			return new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), Map.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result the finished screen set to the screen that started it for a result, as Android does. */
	public static void returnResult(Activity caller, Activity finished) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
		}
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
