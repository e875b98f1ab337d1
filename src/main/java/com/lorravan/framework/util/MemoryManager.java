/*
 * Collects memory figures for this app's process and for the device from three sources: the Java
 * Runtime, ActivityManager and Debug.MemoryInfo. Byte and kilobyte counts are turned into readable
 * sizes with Formatter.formatFileSize. getMmeinfo returns the figures as one multi-line string of
 * brace-delimited sections, while printMemoryInfo sends similar figures, plus task and lock-task
 * state, to LogUtil.e. The last four methods query ActivityManager.MemoryInfo again on each call
 * and return total or available system memory, either raw in bytes or formatted. No state is kept
 * between calls apart from the constant tag, and every method needs a Context that can supply the
 * activity service.
 */
package com.lorravan.framework.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryManager {

    /**
     * Tag passed to every LogUtil.e call in printMemoryInfo.
     */
    private final static String TAG = MemoryManager.class.getSimpleName();

    /**
     * Appends its sections in a fixed order: runtimeMem, the memory class line, sysMemInfo,
     * dalvik, native, memoryStats (API 23 and up only), then one block for each process in an
     * error state.
     */
    public static String getMmeinfo(Context context) {
        StringBuilder mem = new StringBuilder();
        //APP 的内存信息 RunTime
        long freeMemory = Runtime.getRuntime().freeMemory();//返回 Java 虚拟机中的空闲内存量。
        // totalMemory is the heap the VM has claimed so far and freeMemory lies inside it, so used
        // heap is their difference; for example, 48 MB total with 12 MB free reports 36 MB used.
        long totalMemory = Runtime.getRuntime().totalMemory();//java虚拟机已获取的内存
        // maxMemory is the ceiling the heap may grow to, so totalMemory never exceeds it.
        String maxMemoryStr = Formatter.formatFileSize(context, Runtime.getRuntime().maxMemory());
        String totalMemoryStr = Formatter.formatFileSize(context, totalMemory);
        String usefulMemoryStr = Formatter.formatFileSize(context, totalMemory - freeMemory);
        String freeMemoryStr = Formatter.formatFileSize(context, freeMemory);
        mem.append("runtimeMem:{");
        mem.append("maxMemoryStr:" + maxMemoryStr);
        mem.append(",totalMemoryStr:" + totalMemoryStr);
        mem.append(",useMemoryStr:" + usefulMemoryStr);
        mem.append(",freeMemory:" + freeMemoryStr);
        mem.append("}\n");
        //App内存信息  ActivityManager

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //ActivityManager的getMemoryClass()方法返回当前进程的内存分配信息（单位：MB）
        int memoryClass = am.getMemoryClass();//返回单位MB
        // ActivityManager.isLowRamDevice exists only from KitKat (API 19); on older versions the
        // flag is reported as false instead of being called.
        Boolean isLowRamDevice = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? am.isLowRamDevice() : false;
        String memoryClassStr = memoryClass + "MB";
        String isLowRamDeviceStr = isLowRamDevice == null ? "null" : isLowRamDevice + "";
        mem.append("memoryClassStr:" + memoryClassStr + ",isLowRamDeviceStr:" + isLowRamDeviceStr + "\n");
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed in, so it must be created first; availMem,
        // threshold and totalMem are in bytes.
        am.getMemoryInfo(outInfo);
        boolean isLowMemory = outInfo.lowMemory;
        long availMem = outInfo.availMem;
        // threshold is the availMem level at which the system treats memory as low, which is what
        // lowMemory reports.
        long threshold = outInfo.threshold;
        long totalMem = outInfo.totalMem;
        String availMemStr = Formatter.formatFileSize(context, availMem);
        String thresholdStr = Formatter.formatFileSize(context, threshold);
        // Used system memory is derived as totalMem minus availMem; for example, 3 GB total with 1
        // GB available reports about 2 GB used.
        String useMemoryStr = Formatter.formatFileSize(context, totalMem - availMem);
        String totalMemStr = Formatter.formatFileSize(context, totalMem);
        mem.append("sysMemInfo:{");
        mem.append("totalMemStr:" + totalMemStr);
        mem.append(",useMemStr:" + useMemoryStr);
        mem.append(",availMemStr:" + availMemStr);
        mem.append(",thresholdStr:" +thresholdStr);
        mem.append(",isLowMemory:"+isLowMemory);
        mem.append("}\n");

        //Debug.MemoryInfo 获取application的内存
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        // Fills memoryInfo with this process's own figures.
        Debug.getMemoryInfo(memoryInfo);//获取android虚拟机内存
        // The dalvik and native fields are in kilobytes, so they are scaled to bytes with a long
        // multiplier; an int product would overflow, because 3,000,000 KB times 1024 is
        // 3,072,000,000, which is above Integer.MAX_VALUE.
        String dalvikPssStr = Formatter.formatFileSize(context,memoryInfo.dalvikPss * 1024L);//虚拟机分配的内存大小单位是kb
        String dalvikPrivateDirtyStr = Formatter.formatFileSize(context,memoryInfo.dalvikPrivateDirty * 1024L);
        String dalvikSharedDirtyStr = Formatter.formatFileSize(context,memoryInfo.dalvikSharedDirty * 1024L);
        String nativePssStr = Formatter.formatFileSize(context,memoryInfo.nativePss * 1024L);//虚拟机分配的内存大小单位是kb
        String nativePrivateDirtyStr = Formatter.formatFileSize(context,memoryInfo.nativePrivateDirty * 1024L);
        String nativeSharedDirtyStr = Formatter.formatFileSize(context,memoryInfo.nativeSharedDirty * 1024L);
        mem.append("dalvik:{");
        mem.append( "dalvikPssStr:"+dalvikPssStr);
        mem.append( "dalvikPrivateDirtyStr:"+dalvikPrivateDirtyStr);
        mem.append( "dalvikSharedDirtyStr:"+dalvikSharedDirtyStr);
        mem.append("}\n");
        mem.append("native:{");
        mem.append( "nativePssStr:"+nativePssStr);
        mem.append( "nativePrivateDirtyStr:"+nativePrivateDirtyStr);
        mem.append( "nativeSharedDirtyStr:"+nativeSharedDirtyStr);
        mem.append("}\n");

        // getMemoryStats needs API 23; its values are kilobyte counts held as strings, and each
        // one is parsed, scaled to bytes and written back with setValue, so the map appended below
        // shows formatted sizes. A non-numeric value would throw NumberFormatException out of the
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Map<String, String> memoryStats = memoryInfo.getMemoryStats();
            for (Map.Entry<String,String> entry :memoryStats.entrySet()){
                String value;
                value =Formatter.formatFileSize(context,
                        Long.valueOf(entry.getValue())*1024);
                entry.setValue(value);
            }
            mem.append("memoryStats:"+memoryStats+"\n");
        }
        // getProcessesInErrorState returns null when no process is in an error condition, hence
        // the null check before looping.
        List<ActivityManager.ProcessErrorStateInfo> processErrorStateInfoList = am.getProcessesInErrorState();
        if (processErrorStateInfoList!=null){
            for (ActivityManager.ProcessErrorStateInfo errorStateInfo:processErrorStateInfoList){
                byte[] crashData = errorStateInfo.crashData;
                String longMsg = errorStateInfo.longMsg;
                String shortMsg = errorStateInfo.shortMsg;
                String processName = errorStateInfo.processName;
                // Crash bytes are decoded with the platform default charset, and an absent array
                // shows as "null".
                String crashStr = crashData==null?"null":new String(crashData);
                mem.append("processErrorStateInfo:{\n");
                mem.append("processName:"+processName+",");
                mem.append("shortMsg:"+shortMsg+"\n");
                mem.append("longMsg:"+longMsg+"\n");
                mem.append("crash:"+crashStr+"\n");
            }
        }
        return mem.toString();
    }

    /**
     * Reports through a series of separate LogUtil.e calls instead of returning a value, so each
     * group of figures becomes its own log line.
     */
    public static void printMemoryInfo(Context context) {
        long freeMemory = Runtime.getRuntime().freeMemory();//返回 Java 虚拟机中的空闲内存量。
        long totalMemory = Runtime.getRuntime().totalMemory();//java虚拟机已获取的内存
        String maxMemoryStr = Formatter.formatFileSize(context,Runtime.getRuntime().maxMemory());
        String totalMemoryStr = Formatter.formatFileSize(context,totalMemory);
        String freeMemoryStr = Formatter.formatFileSize(context,freeMemory);
        LogUtil.e(TAG, "printMemoryInfo() RunTime类" +
                "  maxMemory"+maxMemoryStr+
                ",totalMemory"+totalMemoryStr+
                ",freeMemory"+freeMemoryStr);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //ActivityManager的getMemoryClass()方法返回当前进程的内存分配信息（单位：MB）
        int memoryClass = am.getMemoryClass();//返回单位MB

        //android:largeHeap="true"时可用的最大内存（单位：MB）
        int largeMemoryClass = am.getLargeMemoryClass();
        Boolean isLowRamDevice = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)?am.isLowRamDevice():false;
        ActivityManager.MemoryInfo sysMemoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(sysMemoryInfo);
        // Both values are in megabytes; largeMemoryClass is the limit that applies when the app
        // declares largeHeap.
        LogUtil.e(TAG, "printMemoryInfo()" +
                " largeMemoryClass:"+largeMemoryClass+
                ",memoryClass:"+memoryClass);
        boolean lowMemory = sysMemoryInfo.lowMemory;
        // Uses reflection to log every field MemoryInfo declares without naming them. Long fields
        // of at least 1 MiB are shown in mb and those of at least 1 KiB in kb, while smaller ones
        // keep their raw number; for example, 3,221,225,472 becomes 3072.0mb, 1536 becomes 1.5kb
        // and 512 stays 512. Any reflection failure is caught and printed, so the rest of the
        // method still runs.
        try {
            Class<? extends ActivityManager.MemoryInfo> infoClass = sysMemoryInfo.getClass();
            Field[] fields = infoClass.getDeclaredFields();
            Map map = new HashMap<String,Object>();
            for (Field field : fields) {
                // setAccessible lets get read non-public fields; static fields are included as
                // well, since getDeclaredFields returns them.
                field.setAccessible(true);
                String name = field.getName();
                Object obj = field.get(sysMemoryInfo);
                if (field.getType()==long.class){
                    long memorybyte = (long)obj;
                    if (memorybyte>=1024l*1024){
                        obj = new StringBuilder().append((memorybyte) * 1.0/1024/1024).append("mb").toString();
                    }else if (memorybyte>=1024l){
                        obj = new StringBuilder().append((memorybyte)* 1.0/1024).append("kb").toString();
                    }
                }
                // Non-long values such as the lowMemory boolean pass through String.valueOf, and
                // null becomes "null", so the map holds only strings.
                obj = obj==null?"null":String.valueOf(obj);
                map.put(name,obj);
            }
            LogUtil.e(TAG, "printMemoryInfo() sysMemoryInfo:" +map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Debug.MemoryInfo 获取application的内存
        Debug.MemoryInfo[] processMemoryInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        Debug.MemoryInfo processMemoryInfo = processMemoryInfos[0];
        int totalPrivateDirty = processMemoryInfo.getTotalPrivateDirty();//app 私有脏内存
        String totalPrivateDirtyStr = Formatter.formatFileSize(context, totalPrivateDirty*1024L);
        // Same kilobyte-to-formatted conversion as in getMmeinfo, applied to this process's stats
        // and logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Map<String, String> memoryStats = processMemoryInfo.getMemoryStats();
            for (Map.Entry<String,String> entry :memoryStats.entrySet()){
                String value;
                value =Formatter.formatFileSize(context,
                        Long.valueOf(entry.getValue())*1024);
                entry.setValue(value);
            }
            LogUtil.e(TAG, "printMemoryInfo() memoryStats:"+memoryStats);
        }
        int totalPss = processMemoryInfo.getTotalPss();//正在使用的app内存
        String totalPssStr = Formatter.formatFileSize(context, totalPss*1024L);
        // The shared-clean, private-clean and swappable-PSS totals exist only from API 19, so they
        // are grouped into one map and logged together inside this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int totalSharedClean = processMemoryInfo.getTotalSharedClean();
            String totalSharedCleanStr = Formatter.formatFileSize(context, totalSharedClean * 1024L);
            int totalPrivateClean = processMemoryInfo.getTotalPrivateClean();
            String totalPrivateCleanStr = Formatter.formatFileSize(context, totalPrivateClean * 1024L);
            int totalSwappablePss = processMemoryInfo.getTotalSwappablePss();
            String totalSwappablePssStr = Formatter.formatFileSize(context, totalSwappablePss * 1024L);
            Map map = new HashMap<String,String>();
            map.put("totalSharedCleanStr",totalSharedCleanStr);
            map.put("totalPrivateCleanStr",totalPrivateCleanStr);
            map.put("totalSwappablePssStr",totalSwappablePssStr);
            LogUtil.e(TAG, "printMemoryInfo() map:"+map);
        }
        int totalSharedDirty = processMemoryInfo.getTotalSharedDirty();
        String totalSharedDirtyStr = Formatter.formatFileSize(context, totalSharedDirty*1024L);
        List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = am.getProcessesInErrorState();
        if (processesInErrorState!=null){
            for (ActivityManager.ProcessErrorStateInfo errorStateInfo : processesInErrorState){
                byte[] crashData = errorStateInfo.crashData;
                String longMsg = errorStateInfo.longMsg;
                String shortMsg = errorStateInfo.shortMsg;
                String processName = errorStateInfo.processName;
                String tag = errorStateInfo.tag;
                // A missing tag is replaced with "null" before logging.
                tag = tag==null?"null":tag;
                String crashStr = crashData==null?"null":new String(crashData);
                LogUtil.e(TAG, "printMemoryInfo() tag:" + tag +
                        ",processName:" + processName +
                        ",shortMsg:" + shortMsg +
                        ",longMsg:" + longMsg +
                        ",crash:" + crashStr);
            }
        }
        //app 运行状态信息
        int lockTaskModeState = -1;
        // Lock-task state is read only from API 23; the -1 initial value marks it as not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lockTaskModeState = am.getLockTaskModeState();
            LogUtil.e(TAG, "printMemoryInfo() lockTaskModeState:"+lockTaskModeState);
        }

        // From API 23, each AppTask of this app logs its base, original and top activity
        // components, which RecentTaskInfo exposes from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            //运行的组件信息  RecentTaskInfo
            for (ActivityManager.AppTask appTask : appTasks){
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                ComponentName baseActivity = taskInfo.baseActivity;
                ComponentName origActivity = taskInfo.origActivity;
                ComponentName topActivity = taskInfo.topActivity;
                LogUtil.e(TAG, "printMemoryInfo() baseActivity:"+baseActivity+
                        ",origActivity:"+origActivity+
                        ",topActivity:"+topActivity);
            }

            //获取当前运行的任务信息
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(5, ActivityManager.RECENT_WITH_EXCLUDED);
            List<ActivityManager.RecentTaskInfo> availableTasks = am.getRecentTasks(5, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            LogUtil.e(TAG, "printMemoryInfo() ");
        }else {
            // Below API 23, up to five recent tasks are fetched, skipping unavailable ones, and
            // only origActivity is logged; a null component prints as "null".
            List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(5, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks){
                ComponentName origActivity = recentTaskInfo.origActivity;
                LogUtil.e(TAG, "origActivity:"+origActivity);
            }
        }
    }

    /**
     * 获取系统总内存大小
     * @param context 传入的 context
     * @return 当前系统的总内存
     */
    public static long getSysteTotalMemorySize(Context context) {
        ActivityManager systemService = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        systemService.getMemoryInfo(outInfo);
        // totalMem is in bytes and is re-queried on every call.
        return outInfo.totalMem;

    }

    /**
     * 获取系统总内存大小(带单位格式化，如 12.0 MB 13.3 KB)
     * @param context 传入的 context
     * @return 当前系统的总内存
     */
    public static String getSysteTotalMemorySizeStr(Context context) {
        // Delegates to the raw query, so each call makes a fresh ActivityManager request.
        return Formatter.formatFileSize(context, getSysteTotalMemorySize(context));
    }

    /**
     * 获取系统可用内存
     * @param context 传入的 context
     * @return 当前系统的可用内存
     */
    public static long getSystemAvaialbeMemorySize(Context context) {
        ActivityManager systemService = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        systemService.getMemoryInfo(outInfo);
        // availMem is in bytes and changes between calls, so callers get a snapshot.
        return outInfo.availMem;
    }

    /**
     * Formats the available system memory returned by getSystemAvaialbeMemorySize, which
     * re-queries ActivityManager on each call.
     */
    public static String getSystemAvaialbeMemorySizeStr(Context context) {
        return Formatter.formatFileSize(context, getSystemAvaialbeMemorySize(context));
    }
}
