/*
 * Replays a script of game calls against the app on the emulated device and prints what happened.
 * play() launches AppActivity and advances the main looper so its routing runs. It then builds
 * UnityPlayerActivity from the intent that routing produced, or from a direct intent. Each script
 * line is split into a name and text arguments, and invoke() picks the public overload they
 * convert to. After every call the looper runs for a second and the new Unity log lines are
 * printed.
 */
package com.torveria.mmkinfe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the engine's part. Under Robolectric the App is up; this starts AppActivity, follows its route,
 * then reads a file of game calls ("mmknife_name | arg | arg", one a line, # for comments), invokes each on
 * UnityPlayerActivity by name and prints return values, exceptions and every UnitySendMessage.
 * Run: mvn -q test -Dtest=GameCallPlayer -Dcalls=examples/game-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallPlayer {
    /**
     * Index of the first Unity log entry not yet printed; it only grows, so each message prints
     * once.
     */
    private int unityLogsSeen = 0;

    @Test
    public void play() throws Exception {
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Advances the main looper's clock three seconds so delayed work the launcher posted has
        // run before its started intent is read.
        idle(3);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("AppActivity routes to: " + next);
        // Falls back when nothing was started, when the intent has no component, or when it names
        // another class.
        if (next == null || next.getComponent() == null
                || !UnityPlayerActivity.class.getName().equals(next.getComponent().getClassName())) {
            System.out.println("The intent does not name UnityPlayerActivity: starting UnityPlayerActivity directly");
            next = new Intent(launcher, UnityPlayerActivity.class);
        }
        // Passing the routed intent keeps its extras for the game screen.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        idle(1);
        printUnityMessages();

        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "examples/game-calls.txt")),
                StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields: "f | a |" gives ["f", "a", ""], so a call
            // can end with an empty argument.
            String[] parts = line.split("\\s*\\|\\s*", -1);
            String name = parts[0].trim();
            System.out.println("> " + line.trim());
            try {
                Object result = invoke(game, name, java.util.Arrays.copyOfRange(parts, 1, parts.length));
                System.out.println("  returns: " + result);
            } catch (InvocationTargetException e) {
                // The method's own exception is logged under the Unity tag, so it also appears
                // among the Unity messages printed after this call.
                Log.e("Unity", "AndroidJavaException: " + e.getCause(), e.getCause());
                System.out.println("  exception: " + e.getCause());
            } catch (Exception e) {
                // Other failures come from the lookup itself, such as no overload matching the
                // arguments.
                System.out.println("  exception: " + e);
            }
            idle(1);
            printUnityMessages();
        }
        // The count includes blank and comment lines.
        System.out.println("played " + lines.size() + " lines");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void printUnityMessages() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; unityLogsSeen < logs.size(); unityLogsSeen++) {
            System.out.println("  Unity: " + logs.get(unityLogsSeen).msg);
        }
    }

    /** Picks the overload with this many parameters whose types the arguments convert to, numbers before text. */
    private static Object invoke(Object target, String name, String[] args) throws Exception {
        Method best = null;
        Object[] bestArgs = null;
        // Starting below zero lets an all-String overload, which scores 0, still be chosen.
        int bestScore = -1;
        for (Method m : target.getClass().getMethods()) {
            // getMethods lists public methods only, inherited ones included; here only the name
            // and the argument count filter.
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
                continue;
            }
            try {
                Object[] converted = new Object[args.length];
                int score = 0;
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    converted[i] = convert(args[i], type);
                    // Each non-String parameter scores 1: for "42", an int overload scores 1 and
                    // beats a String one at 0. On equal scores the first overload found stays.
                    score += type == String.class ? 0 : 1;
                }
                if (score > bestScore) {
                    best = m;
                    bestArgs = converted;
                    bestScore = score;
                }
            } catch (RuntimeException notThisOne) {
                // the arguments do not fit this overload
            }
        }
        if (best == null) {
            throw new NoSuchMethodException(name + " with " + args.length + " arguments");
        }
        return best.invoke(target, bestArgs);
    }

    private static Object convert(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        } else if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            // parseBoolean turns any other text into false, so without this check every argument
            // would fit a boolean parameter.
            if (!text.equals("true") && !text.equals("false")) {
                throw new IllegalArgumentException(text);
            }
            return Boolean.parseBoolean(text);
        } else if (type == Map.class) {
            // Malformed JSON throws a RuntimeException, so that overload is skipped.
            Map<String, String> map = new Gson().fromJson(text, new TypeToken<Map<String, String>>() { }.getType());
            // Gson yields null for empty text, which is rejected as well.
            if (map == null) {
                throw new IllegalArgumentException(text);
            }
            return map;
        }
        // Any other parameter type rules the overload out.
        throw new IllegalArgumentException(type.getName());
    }
}
