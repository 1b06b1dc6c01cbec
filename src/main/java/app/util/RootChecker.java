/*
 * Reports whether the device looks rooted, trying three checks in order and returning true at the
 * first hit: Build.TAGS containing a decoded marker, any of ten decoded file paths existing, or a
 * decoded two-part command printing output. runCommand starts that process, gathers its standard
 * output lines until end of stream and then destroys the process.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import codec.StringDecoder;

/**
 * Root状态检查器
 */

public class RootChecker {

    public static boolean isDeviceRooted() {
        // 通过读取系统信息判断
        String tag = Build.TAGS;

        // Build.TAGS can be null, hence the null check before contains.
        if (tag != null && tag.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        // 判断文件是否存在
        String[] paths = {StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
        };

        // An exception while probing paths is printed and the check falls through to the command.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 执行命令，有输出即判定为true
        ArrayList<String> execResult = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        // null means the process could not start and an empty list means it printed nothing; both
        // count as not rooted.
        if (execResult != null && execResult.size() > 0) {
            return true;
        }
        return false;
    }

    // 执行命令并且输出结果
    private static ArrayList<String> runCommand(String[] command) {
        String line;
        ArrayList<String> fullResponse = new ArrayList<>();
        Process localProcess;

        try {
            localProcess = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            // Returning null rather than an empty list lets the caller tell a failed start from a
            // silent run.
            return null;
        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        try {
            // Blocks until the process closes its standard output; only that stream is read.
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy in finally ends the process even when reading throws.
            localProcess.destroy();
        }
        return fullResponse;
    }

}
