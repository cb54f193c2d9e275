/*
 * Runs the download library against a local HTTP server, started fresh for each test, that serves
 * one fixed 256 KiB random body in 8 KiB chunks. Paths under /slow/ pause 40 ms per chunk, and
 * paths under /norange/ ignore the Range header. Every task built by task() writes its listener
 * callbacks into events, tagged with the file name, and asserts that each callback runs on the
 * main looper. The server writes each request's path and Range header into ranges. Tests start,
 * pause, resume and cancel tasks, poll with waitFor until an event or stored progress appears,
 * then check the file bytes, the temp file and the progress that DownloadSp holds under the task
 * id.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils;

import static com.rensanor.guide.MainLooperWait.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnedex.flutter_plugin_tt_webview.commutils.download.BaseDownloadTask;
import com.alnedex.flutter_plugin_tt_webview.commutils.download.DownloadUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.download.FileDownloadListener;
import com.alnedex.flutter_plugin_tt_webview.commutils.download.FileDownloader;
import com.alnedex.flutter_plugin_tt_webview.commutils.network.FileConstant;
import com.alnedex.flutter_plugin_tt_webview.commutils.sp.DownloadSp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * Shared by all tests and refilled in startServer; 256 * 1024 = 262144 bytes, which the server
     * sends as 32 chunks of 8192.
     */
    private static final byte[] BODY = new byte[256 * 1024];
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * The server's handler thread appends here while the test thread reads, so a copy-on-write
     * list keeps reads consistent. Entries look like "/slow/a.bin null" for a first request and
     * "/slow/a.bin bytes=40960-262144" for a resume.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Each entry is the task's file name, a space and the event, e.g. "a.bin start 40960". A task
     * built without a name gives entries such as "null completed".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Serves BODY, slowly under /slow/, from the Range start when asked (not under /norange/); 404 for anything else. */
    @Before
    public void startServer() throws Exception {
        // The fixed seed 7 fills BODY with the same bytes in every test, so the expected file
        // content is reproducible.
        new Random(7).nextBytes(BODY);
        // Port 0 lets the system pick a free port, which url() reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only paths ending in ".bin" are served; "/missing" gets a 404, and -1 tells the
            // server there is no body.
            if (!path.endsWith(".bin")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Under /norange/ the Range header is treated as absent, so a resumed request still
            // gets a 200 with the whole body.
            String range = path.contains("/norange/") ? null : exchange.getRequestHeaders().getFirst("Range");
            ranges.add(path + " " + range);
            // Keeps only the start offset, e.g. "bytes=40960-262144" gives 40960; the end part of
            // the range is not used.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            // The declared length is what remains from the offset, e.g. 262144 - 40960 = 221184,
            // with 206 for a ranged reply and 200 otherwise.
            exchange.sendResponseHeaders(range == null ? 200 : 206, BODY.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Flushing after every chunk lets the client see bytes arrive piecemeal. The last
                // write is cut to what remains, so offsets that are not multiples of 8192 still
                // end exactly at BODY.length.
                for (int at = from; at < BODY.length; at += 8192) {
                    out.write(BODY, at, Math.min(8192, BODY.length - at));
                    out.flush();
                    // At 40 ms per chunk a full slow body takes about 1.28 s, which leaves the
                    // test time to pause or cancel mid-download.
                    if (path.startsWith("/slow/")) {
                        Thread.sleep(40);
                    }
                }
            } catch (InterruptedException | java.io.IOException e) {
                // the client went away
            }
        });
        server.start();
        // Must run before any test calls FileDownloader.getImpl() through task().
        FileDownloader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once, so a client still reading sees its connection
        // drop.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds a task that saves into the temporary folder, under name when it is given and without
     * setFileName otherwise, and attaches a listener that only records events.
     */
    private BaseDownloadTask task(String path, String name) {
        BaseDownloadTask task = FileDownloader.getImpl().buildTask(url(path)).setPath(folder.getRoot().getAbsolutePath());
        return (name == null ? task : task.setFileName(name))
                .setListener(new FileDownloadListener() {
                    private void add(String event) {
                        // Fails the callback when it is not delivered on the main looper's thread.
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        events.add(name + " " + event);
                    }

                    @Override public void pending(BaseDownloadTask task) { add("pending"); }
                    @Override public void connected(BaseDownloadTask task, int so, int total) { add("connected"); }
                    @Override public void start(BaseDownloadTask task, int soFarBytes) { add("start " + soFarBytes); }
                    @Override public void progress(BaseDownloadTask task, int so, int total) { add("progress"); }
                    @Override public void pause(BaseDownloadTask task, int so, int total) { add("pause"); }
                    @Override public void completed(BaseDownloadTask task, boolean newOrOld) { add("completed"); }
                    @Override public void cancel(BaseDownloadTask task) { add("cancel"); }
                    @Override public void error(BaseDownloadTask task, Throwable e) { add("error " + e.getMessage()); }
                });
    }


    /**
     * Progress text stored for the task id; the tests treat an empty string as no stored progress.
     */
    private String saved(BaseDownloadTask task) {
        return DownloadSp.instance(DownloadUtil.getAppContext()).getContentById(task.getId());
    }

    @Test
    public void downloadPausesResumesWithRangeAndCompletes() throws Exception {
        BaseDownloadTask task = task("/slow/a.bin", "a.bin");
        assertSame(task, FileDownloader.getImpl().buildTask(url("/slow/a.bin")));
        task.start();
        // Waits until progress has been stored, so part of the body is on disk before the pause.
        waitFor(10, () -> !saved(task).isEmpty());
        task.pause();
        waitFor(10, () -> events.contains("a.bin pause"));
        // Partial data lives in the target name with ".temp" appended.
        File temp = new File(folder.getRoot(), "a.bin.temp");
        assertTrue(temp.exists());
        int soFar = task.getSoFarBytes();
        assertTrue(soFar > 0 && soFar < BODY.length);
        assertFalse(saved(task).isEmpty());

        task.start();
        waitFor(10, () -> events.contains("a.bin completed"));
        // ranges.get(0) is the first request; the resume must ask from soFar to the body length,
        // e.g. "bytes=40960-262144".
        assertEquals("/slow/a.bin bytes=" + soFar + "-" + BODY.length, ranges.get(1));
        assertEquals(List.of("a.bin pending", "a.bin connected"), events.subList(0, 2));
        assertTrue(events.contains("a.bin progress"));
        // start reports the bytes so far, not the total: under the total first, at least soFar on the resume
        int[] starts = events.stream().filter(e -> e.startsWith("a.bin start ")).mapToInt(e -> Integer.parseInt(e.substring(12))).toArray();
        // Exactly two start events, one per start() call: the first below the total, the second at
        // least the paused count.
        assertTrue(starts.length == 2 && starts[0] < BODY.length && starts[1] >= soFar && starts[1] < BODY.length);
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder.getRoot(), "a.bin").toPath()));
        // After completion the temp file is gone and the stored progress is cleared.
        assertFalse(temp.exists());
        assertTrue(saved(task).isEmpty());
        assertNotEquals(task, FileDownloader.getImpl().buildTask(url("/slow/a.bin")));
    }

    @Test
    public void resumeFromAServerWithoutRangeAndDownloadWithoutName() throws Exception {
        // The server ignores Range here and resends the whole body with 200, yet the finished file
        // must still equal BODY byte for byte.
        BaseDownloadTask task = task("/slow/norange/f.bin", "f.bin");
        task.start();
        waitFor(10, () -> !saved(task).isEmpty());
        task.pause();
        waitFor(10, () -> events.contains("f.bin pause"));
        task.start();
        waitFor(10, () -> events.contains("f.bin completed"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder.getRoot(), "f.bin").toPath()));

        // With no name set, the saved file is expected under the URL's last segment, "g.bin", and
        // the events are tagged "null".
        task("/g.bin", null).start();
        waitFor(10, () -> events.contains("null completed"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder.getRoot(), "g.bin").toPath()));
    }

    @Test
    public void privateDownloadsFollowTheFilesDirectory() {
        // The log path is set up first, before the private download path is read, which is
        // expected under the files directory plus "/Downloads/".
        FileConstant.initLogPath(RuntimeEnvironment.getApplication());
        String files = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertEquals(files + "/Downloads/a.pdf", FileConstant.getDownloadFilePathPrivate("a.pdf", null));
    }

    @Test
    public void cancelDeletesTempFileAndProgress() throws Exception {
        BaseDownloadTask task = task("/slow/b.bin", "b.bin");
        task.start();
        waitFor(10, () -> !saved(task).isEmpty());
        task.pause();
        waitFor(10, () -> events.contains("b.bin pause"));
        // Cancelling a paused task must fire cancel, delete the ".temp" file and clear the stored
        // progress.
        task.cancel();
        waitFor(10, () -> events.contains("b.bin cancel"));
        assertFalse(new File(folder.getRoot(), "b.bin.temp").exists());
        assertTrue(saved(task).isEmpty());
    }

    @Test
    public void missingFileGivesError() throws Exception {
        // "/missing" does not end in ".bin", so the server answers 404, and the error message must
        // contain "404".
        task("/missing", "c.bin").start();
        waitFor(10, () -> events.stream().anyMatch(e -> e.startsWith("c.bin error") && e.contains("404")));
    }

    @Test
    public void singleDownloadWaitsForTheOneBefore() throws Exception {
        // d.bin is slow, about 1.28 s, and e.bin is fast. With both marked single-download, e.bin
        // must not report connected until d.bin has completed.
        task("/slow/d.bin", "d.bin").setSingleDownload().start();
        task("/e.bin", "e.bin").setSingleDownload().start();
        waitFor(10, () -> events.contains("e.bin completed"));
        assertTrue(events.indexOf("d.bin completed") < events.indexOf("e.bin connected"));
    }
}
