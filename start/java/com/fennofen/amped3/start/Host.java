package com.fennofen.amped3.start;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The host's part of a device for the start: it runs the activities and services that the app starts, and reads
 * typed commands: screen, tap &lt;id or text&gt;, type &lt;id&gt; &lt;text&gt;, enter &lt;id&gt;, pick &lt;file&gt;, back, wait &lt;seconds&gt;,
 * mic &lt;wav file&gt; (the microphone hears that file), touch &lt;id&gt; &lt;x%&gt; &lt;y%&gt;, swipe &lt;id&gt; &lt;direction&gt;,
 * drag &lt;id&gt; &lt;id&gt;, push &lt;key&gt;=&lt;value&gt; ..., quit. The device has an id of its own, and a media store
 * of the audio files in the folder named by -Damped.mediaDir, playback info for MediaPlayer, a download service, and
 * a Wi-Fi network (mobile data with -Damped.network=mobile), and, with -Damped.location=latitude,longitude,address,
 * a GPS fix there that its geocoder ({@link HostGeocoder}) names.
 */
public class Host {

    private final Application app;
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** The device's store: its billing service is the stand-in that the manifest declares under the store's package. */
    private static final String STORE = "com.android.vending";
    private static final String BILLING = "com.android.vending.billing.InAppBillingService.BIND";

    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Activities started for a result, with the request that the activity below them made. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** A screen of the system that the current activity waits on for a result: back returns RESULT_CANCELED. */
    private int systemRequest = -1;
    private Object lastSender;
    private Toast lastToast;
    private int startId;
    /** The page each web view was last given, once loaded. */
    private final Map<WebView, String> pages = new WeakHashMap<>();

    public Host(Application app) {
        this.app = app;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host" + Long.toHexString(System.nanoTime()));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AudioPlaybackInfo.install();
        FacebookApp.install(app);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                "mobile".equals(System.getProperty("amped.network")) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String[] place = System.getProperty("amped.location", "").split(","); // latitude,longitude,address
        if (place.length >= 2) { // the device's GPS has a fix there
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(place[0]));
            fix.setLongitude(Double.parseDouble(place[1]));
            fix.setTime(System.currentTimeMillis());
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        bindServices();
    }

    /** Services that activities bind to are created up front and handed to bindService, as the system would. */
    private void bindServices() {
        try {
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
                Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
                if (type.getMethod("onBind", Intent.class).getDeclaringClass() == Service.class) {
                    continue;
                }
                Intent intent = new Intent(app, type);
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                IBinder binder = controller.get().onBind(intent);
                services.put(info.name, controller); // the same instance is then started and stopped
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            info.name.startsWith(STORE) ? new Intent(BILLING).setPackage(STORE) : intent,
                            new ComponentName(app, type), binder);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service of that type that the host created, if any. */
    @SuppressWarnings("unchecked")
    public <S extends Service> ServiceController<S> service(Class<S> type) {
        return (ServiceController<S>) services.get(type.getName());
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    public void launch(Intent intent) {
        activities.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper and starts or stops what the app asked for, until nothing is left. */
    public void pump() {
        for (boolean busy = true; busy; ) {
            focus();
            shadowOf(Looper.getMainLooper()).idle();
            HostDownloads.process(app);
            busy = root() != null && browse(root());
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                IntentForResult request = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
                if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("(the app asks the system for " + started + ")");
                    ResolveInfo other = FacebookApp.PACKAGE.equals(started.getPackage())
                            ? app.getPackageManager().resolveActivity(started, 0) : null;
                    if (other != null) { // the Facebook app's activity runs on the host
                        started = new Intent(started).setClassName(other.activityInfo.packageName, other.activityInfo.name);
                    } else {
                        if (request != null && request.requestCode >= 0) {
                            systemRequest = request.requestCode;
                        }
                        continue;
                    }
                }
                // as on a device: the old one pauses, the new one is created, started and resumed, then the old stops
                ActivityController<? extends Activity> old = activities.isEmpty() ? null : activities.peek().pause();
                Activity requester = current();
                ActivityController<? extends Activity> next = Robolectric.buildActivity(activityClass(started), started);
                if (request != null && request.requestCode >= 0 && requester != null) { // it is told who asked
                    shadowOf(next.get()).setCallingPackage(requester.getPackageName());
                }
                next.setup();
                if (old != null) {
                    old.stop();
                }
                if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!activities.isEmpty()) {
                        requests.remove(activities.pop().destroy().get());
                    }
                }
                activities.push(next);
                if (request != null && request.requestCode >= 0 && requester != null) {
                    requests.put(current(), request.intent);
                }
            }
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                String name = started.getComponent() == null ? null : started.getComponent().getClassName();
                if (name == null) {
                    if (!STORE.equals(started.getPackage())) {
                        System.out.println("(the app asks the system for " + started + ")");
                    }
                    continue;
                }
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    try {
                        controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    services.put(name, controller);
                }
                controller.withIntent(started).startCommand(0, ++startId);
            }
            while ((started = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = started.getComponent() == null
                        ? null : services.remove(started.getComponent().getClassName());
                if (controller != null) {
                    busy = true;
                    controller.destroy();
                }
            }
            IntentSenderRequest sender = current() == null ? null : shadowOf(current()).getLastIntentSenderRequest();
            if (sender != null && sender != lastSender) {
                lastSender = sender;
                systemRequest = sender.requestCode;
                System.out.println("(the app asks the system for " + sender.intentSender + ")");
            }
            for (ActivityController<? extends Activity> below : new ArrayList<>(activities)) { // finished below the top
                if (below != activities.peek() && below.get().isFinishing()) {
                    busy = true;
                    activities.remove(below);
                    requests.remove(below.destroy().get());
                }
            }
            while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                busy = true;
                ActivityController<? extends Activity> top = activities.pop().pause();
                Activity finished = top.get();
                Intent request = requests.remove(finished);
                if (!activities.isEmpty()) {
                    if (request != null) {
                        shadowOf(current()).receiveResult(request, shadowOf(finished).getResultCode(),
                                shadowOf(finished).getResultIntent());
                    }
                    activities.peek().restart().resume();
                }
                top.stop().destroy(); // stopped once the one below shows, as on a device
            }
        }
    }

    /** Reads commands until quit or the end of input, printing the screen after each. */
    public void run(BufferedReader in, PrintStream device) throws IOException {
        PrintStream out = whole(device);
        screen(out);
        pump();
        screen(out);
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            String command = words[0];
            try {
                if (command.equals("quit")) {
                    break;
                } else if (command.equals("tap") && words.length > 1) {
                    tap(line.trim().substring(4).trim(), out);
                } else if (command.equals("type") && words.length > 2) {
                    type(words[1], words[2], out);
                } else if (command.equals("enter") && words.length > 1) {
                    View view = find(words[1]);
                    if (view instanceof TextView) { // the keyboard's action key (search, done, ...)
                        ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    } else {
                        out.println("no text field " + words[1]);
                    }
                } else if (command.equals("mic") && words.length > 1) {
                    WavMicrophone.feed(Paths.get(line.trim().substring(3).trim()));
                } else if (command.equals("pick") && words.length > 1 && systemRequest < 0) {
                    out.println("no system screen waits for a file");
                } else if (command.equals("pick") && words.length > 1) { // a file chosen there
                    shadowOf(current()).callOnActivityResult(systemRequest, Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(new File(line.trim().substring(4).trim()))));
                    systemRequest = -1;
                } else if (command.equals("back")) {
                    back();
                } else if (command.equals("wait")) {
                    waitFor(words.length > 1 ? Double.parseDouble(words[1]) : 1);
                } else if (command.equals("touch") && words.length > 2) {
                    touch(words[1], words[2], out);
                } else if (command.equals("swipe") && words.length > 2) {
                    swipe(words[1], words[2], out);
                } else if (command.equals("drag") && words.length > 2) {
                    drag(words[1], words[2], out);
                } else if (command.equals("push")) {
                    push(words.length > 1 ? line.trim().substring(4).trim() : "");
                } else if (!command.equals("screen") && !command.isEmpty()) {
                    out.println("commands: screen, tap <id or text>, type <id> <text>, enter <id>, pick <file>, back, wait <seconds>, mic <wav file>, touch <id> <x%> <y%>, swipe <id> left|right|up|down, drag <id> <id>, push <key>=<value> ..., quit");
                    out.flush();
                    continue;
                }
                pump();
                // with frames that follow the clock (after mic) a moment passes, as after a device's key or tap: a window
                // just shown is drawn (till then it takes no back key) and the messages its layout held back run
                if (ShadowChoreographer.isPaused() && !command.equals("wait")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    pump();
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace(out);
            }
            screen(out);
        }
    }

    /**
     * A stream that hands on what it was given in one piece at each flush (a screen), under System.err's lock: Robolectric
     * prints its broadcast lines there piece by piece under that lock, so they fall between screens, not inside a line.
     */
    private static PrintStream whole(PrintStream out) {
        return new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                synchronized (System.err) {
                    out.write(buf, 0, count);
                    out.flush();
                }
                reset();
            }
        });
    }

    /** Types the text into a cleared field, the cursor after it as a keyboard leaves it (a completion list may open). */
    public void type(String target, String text, PrintStream out) {
        View view = find(target);
        if (view instanceof TextView) {
            ((TextView) view).setText("");
            ((TextView) view).append(text);
        } else {
            out.println("no text field " + target);
        }
    }

    /**
     * The back key: a system screen the app waits on answers cancelled, else the key goes down and up in the window on
     * top as on a device (onKeyDown, then onKeyUp and onBackPressed where the key was not taken).
     */
    public void back() {
        if (systemRequest >= 0) {
            shadowOf(current()).callOnActivityResult(systemRequest, Activity.RESULT_CANCELED, null);
            systemRequest = -1;
            return;
        }
        Activity activity = current();
        View window = root(); // the key goes to the window on top: a dialog's (cancelled if it may be) or the activity's
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (activity.isFinishing()) {
            activity.finish(); // a device's back ends in the activity's own finish(), which Robolectric's skips
        }
    }

    /** Lets real time pass: background threads work while the main looper runs what falls due. */
    public void waitFor(double seconds) {
        for (long waited = 0; waited < seconds * 1000; waited += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
        }
    }

    /**
     * What a device's web view engine does for the web views on screen: each page given to one is loaded (without
     * drawing it), its redirects followed through the view's client; true when a page was loaded.
     */
    private boolean browse(View view) {
        boolean loadedOne = false;
        if (view instanceof WebView) { // loaded even while hidden, as a device does
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(web, url))) {
                load(web, url);
                loadedOne = true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadedOne |= browse(((ViewGroup) view).getChildAt(i));
            }
        }
        return loadedOne;
    }

    private static void load(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client = client != null ? client : new WebViewClient();
        String webHost = "http://www.streaming.example/"; // the device's hosts entry: the app's web host is the server stand-in
        for (int hops = 0; url.startsWith("http") && hops < 10; hops++) {
            client.onPageStarted(web, url, null);
            try {
                HttpURLConnection page = (HttpURLConnection) new URL(url.startsWith(webHost)
                        ? System.getProperty("amped.baseUrl") + url.substring(webHost.length()) : url).openConnection();
                page.setInstanceFollowRedirects(false);
                String next = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
                System.out.println("(the web view loads " + url + ": " + page.getResponseCode() + ")");
                page.disconnect();
                if (next == null || client.shouldOverrideUrlLoading(web, next)) {
                    break;
                }
                url = next;
            } catch (IOException e) {
                client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, e.toString(), url);
                break;
            }
        }
        client.onPageFinished(web, url);
    }

    /**
     * The dialog and drop-down on top are visible and the dialog has the window focus, as on a device (Robolectric
     * does that for activities only).
     */
    private void focus() {
        Dialog dialog = dialog();
        View window = dialog == null ? null : dialog.getWindow().getDecorView();
        for (View shown : new View[] {window, popup() == null ? null : popup().getRootView()}) {
            if (shown != null && shown.getViewRootImpl() != null && shown.getWindowVisibility() != View.VISIBLE) {
                shown.getViewRootImpl().dispatchAppVisibility(true);
            }
        }
        if (window != null && window.getViewRootImpl() != null && !window.hasWindowFocus()) {
            window.getViewRootImpl().windowFocusChanged(true);
        }
    }

    /** A drop-down shown over the screen, e.g. the names offered after "@". */
    private View popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    public void screen(PrintStream out) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        out.println("== " + (current() == null ? "(no activity)" : current().getClass().getSimpleName())
                + (dialog() != null ? " + dialog" : ""));
        if (root() != null) {
            dump(root(), "", out);
        }
        if (popup() != null) {
            out.println("drop-down:");
            dump(popup(), "", out);
        }
        notifications(out);
        out.flush();
    }

    private void dump(View view, String indent, PrintStream out) {
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            StringBuilder line = new StringBuilder(indent).append(name(view)).append(" [")
                    .append(view.getClass().getSimpleName()).append(']');
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof CompoundButton) {
                line.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
            }
            if (!view.isEnabled()) {
                line.append(" (disabled)");
            }
            if (view instanceof TextView && lit((TextView) view)) {
                line.append(" (lit)");
            }
            out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String letters = letters(group);
            if (letters != null) { // a strip of one-letter texts (the A-Z index) on one line
                out.println(indent + "  - [" + group.getChildCount() + " TextView] \"" + letters + '"');
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                if (view instanceof AdapterView) {
                    out.println(indent + "  row " + (((AdapterView<?>) view).getFirstVisiblePosition() + i) + ":");
                }
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The texts of a group made only of one-letter texts without ids, joined by spaces (else null). */
    private static String letters(ViewGroup group) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!(child instanceof TextView) || child.getId() != View.NO_ID || ((TextView) child).length() != 1) {
                return null;
            }
            letters.append(i == 0 ? "" : " ").append(((TextView) child).getText());
        }
        return group.getChildCount() > 1 ? letters.toString() : null;
    }

    /** A text drawn more opaque than most of its sibling texts: the line lit among dimmed ones (synced lyrics). */
    private static boolean lit(TextView text) {
        if (!(text.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) text.getParent();
        int dimmer = 0;
        int others = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View sibling = parent.getChildAt(i);
            if (sibling != text && sibling instanceof TextView) {
                if (Color.alpha(((TextView) sibling).getCurrentTextColor()) < Color.alpha(text.getCurrentTextColor())) {
                    dimmer++;
                } else {
                    others++;
                }
            }
        }
        return dimmer > others;
    }

    private String name(View view) {
        try {
            return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    /** Finds a shown view by id name or by its text (case aside), in a drop-down or dialog first, the one drawn on top first. */
    public View find(String target) {
        View found = popup() == null ? null : find(popup(), target);
        return found != null || root() == null ? found : find(root(), target);
    }

    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() != View.NO_ID && name(view).equals(target)
                || view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(target)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) { // the topmost first
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view, a list row (by a view in it that takes no clicks of its own), or a dialog button; a disabled one
     * takes no touch, as on a device.
     */
    public void tap(String target, PrintStream out) {
        if (find(target) == null && notification(target)) {
            return;
        }
        View view = find(target);
        if (view == null) {
            out.println("nothing shown is called " + target);
            return;
        }
        View clickable = view; // the view or the nearest one around it that takes clicks, within its list row
        while (!clickable.isClickable() && clickable.getParent() instanceof View && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        if (clickable.isClickable() || !(clickable.getParent() instanceof AdapterView)) {
            View clicked = clickable.isClickable() ? clickable : view;
            if (clicked.isEnabled()) {
                clicked.performClick();
            } else {
                out.println(target + " is disabled");
            }
            return;
        }
        AdapterView<?> list = (AdapterView<?>) clickable.getParent(); // else the row is clicked
        int position = list.getPositionForView(clickable);
        if (!list.isEnabled() || !clickable.isEnabled() // a list, row or menu item that is off, or a header that takes no clicks
                || list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
            out.println(target + " is disabled");
            return;
        }
        list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
    }

    /** touch &lt;id&gt; &lt;x%&gt; &lt;y%&gt;: a finger put down and lifted at that point of the view. */
    private void touch(String target, String at, PrintStream out) {
        View view = target(target, out);
        String[] percent = at.split("\\s+");
        if (view != null && percent.length == 2) {
            float[] point = point(view, Float.parseFloat(percent[0]), Float.parseFloat(percent[1]));
            stroke(view, point, point, 0);
        }
    }

    /** swipe &lt;id&gt; left|right|up|down: a finger moved from the view's middle half the window across, that way. */
    private void swipe(String target, String direction, PrintStream out) {
        View view = target(target, out);
        int way = Arrays.asList("left", "up", "right", "down").indexOf(direction);
        if (view != null && way >= 0) {
            View window = view.getRootView();
            float[] from = point(view, 50, 50);
            float[] to = from.clone();
            int axis = way % 2; // x for left and right, y for up and down
            float size = axis == 0 ? window.getWidth() : window.getHeight();
            to[axis] = Math.max(1, Math.min(size - 1, from[axis] + (way < 2 ? -size : size) / 2));
            stroke(view, from, to, 10);
        } else if (view != null) {
            out.println("swipe left, right, up or down");
        }
    }

    /** drag &lt;id&gt; &lt;id&gt;: a finger put down on the first view's middle, moved to the second's, and lifted. */
    private void drag(String from, String to, PrintStream out) {
        View start = target(from, out);
        View end = start == null ? null : target(to, out);
        if (end != null) {
            stroke(start, point(start, 50, 50), point(end, 50, 50), 10);
        }
    }

    /**
     * A view on screen (within its window, as a finger can reach it) by id name or text, the one drawn on top first, or
     * by "&lt;id&gt;@&lt;row&gt;" the one of that id in a list's row (as screen numbers rows).
     */
    private View target(String target, PrintStream out) {
        int at = target.lastIndexOf('@');
        boolean inRow = at > 0 && target.substring(at + 1).matches("\\d+");
        int row = inRow ? Integer.parseInt(target.substring(at + 1)) : -1;
        View found = null;
        for (View shown : new View[] {popup(), root()}) {
            found = found != null || shown == null ? found : onScreen(shown, inRow ? target.substring(0, at) : target, row, !inRow);
        }
        if (found == null) {
            out.println("nothing shown is called " + target);
        }
        return found;
    }

    private View onScreen(View view, String target, int row, boolean inRow) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (inRow && (view.getId() != View.NO_ID && name(view).equals(target)
                || view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(target))) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), target, row, inRow
                    || view instanceof AdapterView && i == row - ((AdapterView<?>) view).getFirstVisiblePosition());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The point in the view's window at those percentages of the view's width and height. */
    private static float[] point(View view, float xPercent, float yPercent) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() * xPercent / 100, at[1] + view.getHeight() * yPercent / 100};
    }

    /**
     * A finger put down at from, moved in that many steps to to, and lifted, each event given to the view's window as a
     * touch screen gives it, a frame of the main looper between them; then what it set moving settles.
     */
    private void stroke(View view, float[] from, float[] to, int moves) {
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        finger(window, down, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= moves; i++) {
            finger(window, down, MotionEvent.ACTION_MOVE, new float[] {from[0] + (to[0] - from[0]) * i / moves,
                    from[1] + (to[1] - from[1]) * i / moves});
        }
        finger(window, down, MotionEvent.ACTION_UP, to);
        frames(1000);
    }

    private void finger(View window, long down, int action, float[] at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        Dialog dialog = dialog();
        if (current() != null && window == current().getWindow().getDecorView()) {
            current().dispatchTouchEvent(event);
        } else if (dialog != null && window == dialog.getWindow().getDecorView()) {
            dialog.dispatchTouchEvent(event);
        } else {
            window.dispatchTouchEvent(event);
        }
        event.recycle();
        frames(16);
    }

    /**
     * Runs the main looper through that much of its clock a task at a time, the clock moving on a little with each, so
     * that an animation that posts its next step at once moves on as on a device; at the end of each frame the window is
     * drawn as far as drawing moves things on: each shown view's computeScroll (Robolectric draws no activity window).
     */
    private void frames(long millis) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            long frame = Math.min(end, SystemClock.uptimeMillis() + 16);
            for (Duration next; SystemClock.uptimeMillis() < frame && !(next = looper.getNextScheduledTaskTime()).isZero()
                    && next.toMillis() <= frame; ) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            if (SystemClock.uptimeMillis() < frame) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(frame - SystemClock.uptimeMillis()));
            }
            if (root() != null) {
                draw(root());
            }
        }
    }

    private static void draw(View view) {
        if (view.isShown()) {
            view.computeScroll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                draw(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** push &lt;key&gt;=&lt;value&gt; ...: a push message as Play services delivers one, the receive intent with those extras. */
    private void push(String extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName());
        String key = null;
        for (String word : extras.isEmpty() ? new String[0] : extras.split("\\s+")) {
            if (word.indexOf('=') > 0) {
                key = word.substring(0, word.indexOf('='));
                push.putExtra(key, word.substring(word.indexOf('=') + 1));
            } else if (key != null) { // a value of several words
                push.putExtra(key, push.getStringExtra(key) + " " + word);
            }
        }
        app.sendOrderedBroadcast(push, null);
    }

    /** The notifications that the app has posted, as the shade shows them: each one's texts. */
    private List<StatusBarNotification> posted() {
        return List.of(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications());
    }

    private List<String> texts(Notification notification) {
        List<String> texts = new ArrayList<>();
        for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            CharSequence text = notification.extras.getCharSequence(key);
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (texts.isEmpty() && notification.contentView != null) { // a notification of its own layout
            texts(notification.contentView.apply(app, null), texts);
        }
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void notifications(PrintStream out) {
        List<StatusBarNotification> posted = posted();
        if (!posted.isEmpty()) {
            out.println("notifications:");
        }
        for (StatusBarNotification each : posted) {
            out.println("  \"" + String.join("\" \"", texts(each.getNotification())) + '"');
        }
    }

    /** Opens the notification that shows that text, as a tap in the shade does: its content intent is sent. */
    private boolean notification(String text) {
        for (StatusBarNotification each : posted()) {
            for (String shown : texts(each.getNotification())) {
                if (shown.equalsIgnoreCase(text) && each.getNotification().contentIntent != null) {
                    try {
                        each.getNotification().contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    if ((each.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(each.getTag(), each.getId());
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
