/*
 * Watches a whole directory tree. startWatching walks it with a stack and starts one
 * DirectoryObserver per directory, and the outer observer never calls its own super.startWatching.
 * Each child forwards events with a full path to the outer onEvent. A CLOSE_WRITE anywhere posts
 * work to the main thread that stops the recorder's observer and reports completion.
 */
package recorder;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public final class RecursiveFileObserver extends FileObserver {

    public final String rootPath;
    public final int eventMask;
    public final FileObserverCallback listener;

    /**
     * Null means not watching; a non-null list doubles as the started flag.
     */
    public ArrayList observers;

    public RecursiveFileObserver(String rootPath, FileObserverCallback listener) {
        super(rootPath, ALL_EVENTS);
        this.rootPath = rootPath;
        eventMask = ALL_EVENTS;
        this.listener = listener;
    }

    @Override
    public void onEvent(final int event, final String path) {
        // A written file was closed: stop observing and stop the recorder on the main thread.
        if (event == FileObserver.CLOSE_WRITE) {
            // FileObserver delivers events on a background thread, so the recorder calls are
            // posted to the main looper.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The listener must be a RecordConfig, or this cast throws.
                            RecordConfig recorder = (RecordConfig) listener;
                            recorder.fileObserver.stopWatching();
                            recorder.recorderListener.onRecordingComplete();
                        }
                    }
            );
        }
    }

    @Override
    public void startWatching() {
        // A second start is a no-op, so no duplicate observers are created.
        if (observers != null) {
            return;
        }
        observers = new ArrayList();
        Stack stack = new Stack();
        stack.push(rootPath);

        // Collect the root and all of its subdirectories.
        while (!stack.isEmpty()) {
            String topPath = (String) stack.pop();
            observers.add(new DirectoryObserver(topPath, eventMask));

            File topFile = new File(topPath);
            // listFiles returns null for a non-directory or unreadable path; that path keeps its
            // observer but adds no children.
            File[] files = topFile.listFiles();
            if (files == null) {
                continue;
            }

            for (File f : files) {
                if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
                    stack.push(f.getPath());
                }
            }
        }

        // Observers start only after the walk. Directories created later get none.
        for (DirectoryObserver obs : (ArrayList<DirectoryObserver>) observers) {
            obs.startWatching();
        }
    }

    @Override
    public void stopWatching() {
        if (observers == null) {
            return;
        }

        for (DirectoryObserver obs : (ArrayList<DirectoryObserver>) observers) {
            obs.stopWatching();
        }
        // Clearing and nulling the list lets a later startWatching walk the tree again.
        observers.clear();
        observers = null;
    }

    public final class DirectoryObserver extends FileObserver {
        public final String path;

        public DirectoryObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String filename) {
            // Events carry a name relative to the watched directory, so "/root/sub" and "a.mp4"
            // become "/root/sub/a.mp4".
            filename = path + '/' + filename;
            RecursiveFileObserver.this.onEvent(event, filename);
        }
    }
}
