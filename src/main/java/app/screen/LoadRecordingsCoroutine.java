/*
 * Fills a recording fragment's list from two folders as a suspend lambda. It lists the external
 * and internal directories, keeps entries whose name ends in .mp4, removes any that are
 * directories, then sorts the list newest first by last-modified time. create builds a fresh
 * instance for each run, and invoke chains create into invokeSuspend. The fragment's list is
 * appended to and never cleared here, so running twice on the same list adds each file twice.
 */
package app.screen;

import com.fenlato.screenrecorder.fragment.FragmentMyRecording;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import model.RecordingItem;

@DebugMetadata(c = "com.fenlato.screenrecorder.fragment.FragmentMyRecording$loadFiles$2", f = "FragmentMyRecording.kt", l = {}, m = "invokeSuspend")
public final class LoadRecordingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final File externalDir;
    public final FragmentMyRecording recording;
    public final File internalDir;

    public LoadRecordingsCoroutine(File externalDir, File internalDir, FragmentMyRecording fragment, Continuation completion) {
        // Arity 2 matches the two arguments, scope and continuation, that invoke receives.
        super(2, completion);
        this.externalDir = externalDir;
        this.internalDir = internalDir;
        this.recording = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The captured directories and fragment are handed to the new instance, so every run
        // starts from the same inputs.
        return (Continuation<Unit>) (Continuation) new LoadRecordingsCoroutine(externalDir, internalDir, recording, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadRecordingsCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine resumed with a failure, this rethrows it before any file work starts.
        ResultKt.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        // listFiles returns null when the path is not a directory or an I/O error occurs, and such
        // a folder is skipped; if both are skipped, the list is left as it was.
        File[] externalFiles = this.externalDir.listFiles();
        File[] internalFiles = this.internalDir.listFiles();
        if (externalFiles != null) {
            arrayList.addAll(Arrays.asList(externalFiles));
        }
        if (internalFiles != null) {
            arrayList.addAll(Arrays.asList(internalFiles));
        }
        boolean empty = arrayList.isEmpty();
        if (!empty) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                File file = (File) it.next();
                if (file != null) {
                    String name = file.getName();
                    // The suffix match is case-sensitive, so a file named clip.MP4 is left out.
                    if (name.endsWith(".mp4")) {
                        this.recording.recordings.add(new RecordingItem(file));
                    }
                }
            }
            // Walks backwards, so a removal shifts only rows already checked.
            for (int i = this.recording.recordings.size() - 1; i >= 0; i--) {
                // A directory named like a.mp4 passes the name test above, which is why this pass
                // removes it.
                if (((RecordingItem) this.recording.recordings.get(i)).file.isDirectory()) {
                    this.recording.recordings.remove(i);
                }
            }
            ArrayList list = this.recording.recordings;
            RecordingTimeComparator recordingTimeComparator = new RecordingTimeComparator<>();
            // Sorting is skipped for zero or one item, where the order cannot change.
            if (list.size() > 1) {
                Collections.sort(list, recordingTimeComparator);
            }
        }
        return Unit.INSTANCE;
    }

    // Newest recordings first
    public static final class RecordingTimeComparator<T> implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            // The arguments are compared in swapped order, so a file modified at 2000 ms sorts
            // before one modified at 1000 ms.
            return ComparisonsKt.compareValues(Long.valueOf(((RecordingItem) obj2).file.lastModified()), Long.valueOf(((RecordingItem) obj).file.lastModified()));
        }
    }
}
