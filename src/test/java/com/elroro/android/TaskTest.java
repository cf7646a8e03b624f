/*
 * Covers the task state the app keeps about rewarded-video clicks, downloads and installs, and how
 * long the app stays in the background. setUp makes ATSDK ready, so videos load. State is read
 * back as JSON from com.lele.task's getTask and from com.lele.jl's getBackTime. Some tests reach
 * the listeners of TopOnManager's rewarded ad through Dart.field and fire them directly, calling
 * TaskManager.reset() between cases.
 */
package com.elroro.android;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.elroro.android.java.expand.manager.PlayerManager;
import com.elroro.android.java.expand.manager.TaskManager;
import com.elroro.android.java.expand.manager.TopOnManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private Dart dart;

    @Before
    public void setUp() throws Exception {
        dart = new Dart(null);
        dart.call("topon.method", "initSDK", ExpandPluginTest.INIT);
    }

    private JSONObject task() throws Exception {
        // getTask answers JSON text, which is parsed here so fields can be read by name.
        return new JSONObject((String) dart.call("com.lele.task", "getTask", null));
    }

    @Test
    public void clickWithoutDownloadFinishesTheTaskUntilTheNextVideo() throws Exception {
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\"}");
        dart.waitSeconds(2);
        // The tap comes two seconds in, while the video plays.
        dart.click();
        dart.waitSeconds(21);
        JSONObject task = task();
        assertTrue(task.getBoolean("finish"));
        assertFalse(task.getBoolean("download"));
        // After the click with no download, the test expects finish true, download false,
        // step_status -1 and ad_source "8".
        assertEquals(-1, task.getInt("step_status"));
        assertEquals("8", task.getString("ad_source"));
        dart.waitSeconds(10);
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\"}");
        // A later showVideo clears finish again.
        assertFalse(task().getBoolean("finish"));
    }

    @Test
    public void installIsRecorded() throws Exception {
        dart.install("com.example.game");
        // The package name comes from the installed-package broadcast's "package:" URI.
        assertEquals("com.example.game", task().getString("install_app_name"));
    }

    @Test
    public void backTimeCountsFromLeavingOrFromAnInstall() throws Exception {
        dart.background();
        dart.waitSeconds(12);
        dart.foreground();
        // Back time is in milliseconds and arrives as a Long: twelve seconds away gives 12000L.
        assertEquals(12000L, dart.call("com.lele.jl", "getBackTime", null));
        dart.background();
        dart.waitSeconds(5);
        // An install while in the background restarts the count. Only the seven seconds after it
        // are counted, so the result is 7000L, not 12000L.
        dart.install("com.example.game");
        dart.waitSeconds(7);
        dart.foreground();
        assertEquals(7000L, dart.call("com.lele.jl", "getBackTime", null));
    }

    @Test
    public void gdtAndKuaishouClicksWatchTheirDownloadFolders() throws Exception {
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\"}");
        dart.waitSeconds(1);
        // Two reflection steps: TopOnManager's mAtRewardVideoAd field, then that ad's listener
        // field.
        ATRewardVideoListener listener = (ATRewardVideoListener) Dart.field(Dart.field(TopOnManager.getInstance(), "mAtRewardVideoAd"), "listener");
        // Each row holds a network firm id, the ad source the test expects for it, and the folder
        // watched for that network's downloads.
        for (Object[] network : new Object[][]{{8, "3", TaskManager.GDT_DOWNFILE_PATH1}, {28, "5", TaskManager.KS_DOWNFILE_PATH1}}) {
            // Each row starts from a cleared task, so the first row's result cannot carry into the
            // second.
            TaskManager.reset();
            listener.onRewardedVideoAdPlayClicked(new ATAdInfo((Integer) network[0]));
            assertEquals(network[1], PlayerManager.getInstance().getAdSource());
            assertFalse(TaskManager.getInstance().isDownloadApp());
            File folder = new File((String) network[2]);
            folder.mkdirs();
            // An .apk file appearing in the watched folder is what turns isDownloadApp to true.
            assertTrue(new File(folder, "game.apk").createNewFile());
            assertTrue(TaskManager.getInstance().isDownloadApp());
        }
    }

    @Test
    public void downloadCallbacksRecordTheirSteps() throws Exception {
        dart.call("topon.method", "showVideo", "{\"id\":\"r1\"}");
        // The downloadListener field is read the same way as the video listener, through the same
        // two reflection steps.
        ATAppDownloadListener listener = (ATAppDownloadListener) Dart.field(Dart.field(TopOnManager.getInstance(), "mAtRewardVideoAd"), "downloadListener");
        ATAdInfo info = new ATAdInfo(8);
        TaskManager task = TaskManager.getInstance();
        listener.onDownloadStart(info, 100, 0, "game.apk", "Game");
        assertEquals(1, task.getTTStepStatus());
        assertTrue(task.isDownloadApp());
        listener.onDownloadFinish(info, 100, "game.apk", "Game");
        assertEquals(2, task.getTTStepStatus());
        // The start and the finish each record the file name, so "game.apk" appears twice.
        assertEquals(asList("game.apk", "game.apk"), task.getFilePaths());
        listener.onDownloadFail(info, 100, 50, "game.apk", "Game");
        assertEquals(1, task.getTTStepStatus());
        listener.onInstalled(info, "game.apk", "Game");
        // An install report with no matching package broadcast gives step 4.
        assertEquals(4, task.getTTStepStatus());
        dart.install("com.example.game");
        listener.onInstalled(info, "game.apk", "Game");
        // After the installed-package broadcast, the same report gives step 3.
        assertEquals(3, task.getTTStepStatus());
        TaskManager.reset();
        listener.onInstalled(info, "", "Game");
        // After a reset, an empty file name gives step 4 and leaves isDownloadApp false.
        assertEquals(4, TaskManager.getInstance().getTTStepStatus());
        assertFalse(TaskManager.getInstance().isDownloadApp());
    }
}
