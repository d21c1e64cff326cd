package tasks;

import android.media.AudioRecord;

import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;

import java.util.Arrays;

import app.frames.DeferredTask;
import app.frames.RemoteController;

/**
 * Built without arguments it is the microphone reader of a MainActivity (set activity first): it
 * reads PCM chunks while recording and hands each to the controller. Mode 6 sends one chunk.
 */
public final class VoiceDataTask implements Runnable {
    public final int mode;
    public final RemoteController controller;
    public final byte[] data;
    public Object activity;

    public VoiceDataTask() {
        this(0, null, null);
    }

    public VoiceDataTask(int mode, RemoteController controller, byte[] data) {
        this.mode = mode;
        this.controller = controller;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 6:
                if (controller.remoteSession != null) {
                    controller.remoteSession.sendVoicePayload(data);
                }
                break;
            default:
                MainActivity mainActivity = (MainActivity) activity;
                byte[] buffer = new byte[mainActivity.bufferSize];
                while (mainActivity.isRecording && !Thread.currentThread().isInterrupted()) {
                    AudioRecord recorder = mainActivity.audioRecord;
                    int count = recorder == null ? -1 : recorder.read(buffer, 0, buffer.length);
                    if (count < 0) {
                        // A failed read stops the recording on the main thread.
                        mainActivity.mainHandler.post(new DeferredTask(this, 2));
                        break;
                    }
                    if (count > 0) {
                        MyApplication.settingsManager.sendVoiceData(Arrays.copyOf(buffer, count));
                    }
                }
                break;
        }
    }
}
