package com.aldatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendStandIn;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the backend stand-in, launches the manifest's launcher activity in Robolectric,
 * carries out the steps given as arguments, then prints what the screen shows and saves it as a
 * PNG (target/screen.png). Steps: "type ID TEXT" (into the view with that id name, or number),
 * "code ID USERID" (types the two-factor code that the backend last sent that user), "click ID",
 * "wait SECONDS". Activities that the app starts are started in turn, and a finished one hands
 * its result back to the one below it. Run by `mvn exec:exec@start` (see the README); not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  private static String[] steps = new String[0];
  /** The started activities, top first, each with the request code it was started for. */
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private final Deque<Intent> startIntents = new ArrayDeque<>();

  public static void main(String[] args) {
    // The test runs in Robolectric's sandbox, where this class is loaded anew: hand the steps over.
    System.setProperty("start.args", String.join("\n", args));
    Result result = new JUnitCore().run(AppStart.class);
    result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    String args = System.getProperty("start.args", "");
    if (!args.isEmpty()) steps = args.split("\n");
    BackendStandIn.start(Integer.getInteger("backend.port", 8480));
    // As on a device, the public folders (Documents, where the PDF viewer writes the copy it
    // shares) lie in the external storage root that the FileProvider's external-path names.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    if (launch == null) throw new IllegalStateException("The manifest names no launcher activity");
    open(launch, false);
    for (int i = 0; i < steps.length; i++) {
      if (steps[i].equals("type")) {
        editText(find(steps[++i])).setText(steps[++i]);
      } else if (steps[i].equals("code")) {
        editText(find(steps[++i])).setText(BackendStandIn.pendingCode(steps[++i]));
      } else if (steps[i].equals("click")) {
        find(steps[++i]).performClick();
      } else if (steps[i].equals("wait")) {
        settle(Integer.parseInt(steps[++i]));
      }
      settle(1);
    }
    Activity shown = stack.peek().get();
    View root = shown.getWindow().getDecorView();
    System.out.println("== " + shown.getClass().getName());
    print(root);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    BackendStandIn.stop();
  }

  private void open(Intent intent, boolean forResult) throws Exception {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    stack.push(Robolectric.buildActivity(type, intent).setup());
    startIntents.push(forResult ? intent : new Intent());
    settle(1);
  }

  /** Starts what the top activity started; closes it when it finished, handing on its result. */
  private void follow() throws Exception {
    Activity top = stack.peek().get();
    ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
    if (next != null && next.intent.getComponent() != null) {
      open(next.intent, next.requestCode >= 0);
    } else if (top.isFinishing() && stack.size() > 1) {
      ShadowActivity finished = shadowOf(top);
      stack.pop().pause().stop().destroy();
      Intent startIntent = startIntents.pop();
      if (startIntent.getComponent() != null) {
        shadowOf(stack.peek().get()).receiveResult(
            startIntent, finished.getResultCode(), finished.getResultIntent());
      }
      settle(1);
    }
  }

  /** Lets the main looper run, with time for replies from the backend on Volley's threads. */
  private void settle(int seconds) throws Exception {
    for (int i = 0; i < seconds * 10; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    if (!stack.isEmpty()) follow();
  }

  private View find(String idName) {
    Activity activity = stack.peek().get();
    int id = idName.matches("\\d+") ? Integer.parseInt(idName)
        : activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    View view = activity.findViewById(id);
    if (view == null) throw new IllegalArgumentException("No view with id " + idName);
    return view;
  }

  /** The view itself when it is a text field, else the first text field inside it. */
  private static EditText editText(View view) {
    if (view instanceof EditText) return (EditText) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      EditText inner = editText(((ViewGroup) view).getChildAt(i));
      if (inner != null) return inner;
    }
    return null;
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      int number = view.getId();
      String id = number == View.NO_ID ? "" : (number >>> 24) == 0 ? String.valueOf(number)
          : view.getResources().getResourceEntryName(number);
      String shown = text.getText().length() > 0 ? text.getText().toString()
          : text.getHint() == null ? "" : "(" + text.getHint() + ")";
      if (!shown.isEmpty()) System.out.println((id.isEmpty() ? "" : "[" + id + "] ") + shown);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
