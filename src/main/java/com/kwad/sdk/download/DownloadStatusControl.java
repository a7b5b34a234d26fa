/*
 * Drives an ad's download button. It keeps the ad template's download status in step with the
 * installed app, the cached file and the download callbacks, shows that status on a text progress
 * bar, and turns clicks into a download, install or launch. The constructor reconciles the status
 * with the device, draws it, and only then registers with DownloadManager for callbacks. Each
 * callback writes a new status into the shared template, sends a report only when the status
 * actually changes, and leaves redrawing to the main thread. handleClick reconciles the status
 * again before it picks an action, so files deleted or apps installed since the last callback are
 * taken into account.
 */
package com.kwad.sdk.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksad.download.utils.NetworkUtils;
import com.kwad.sdk.AdSdk;
import com.kwad.sdk.model.AdResultData;
import com.kwad.sdk.model.AdTemplate;
import com.kwad.sdk.core.report.AdReporter;
import com.kwad.sdk.downloader.cache.DownloadCache;
import com.kwad.sdk.downloader.core.DownloadManager;
import com.kwad.sdk.downloader.core.DownloadStatus;
import com.kwad.sdk.downloader.core.DownloadUtils;
import com.kwad.sdk.event.DownloadEvents;
import com.kwad.sdk.launcher.DownloadLauncher;
import com.kwad.sdk.listener.DownloadListener;
import com.kwad.sdk.log.Logger;
import com.kwad.sdk.utils.AppUtils;
import com.kwad.sdk.utils.ClickUtils;
import com.kwad.sdk.utils.ResUtils;
import com.kwad.sdk.widget.TextProgressBar;

import java.io.File;

import org.json.JSONObject;

public class DownloadStatusControl implements DownloadListener {
    /**
     * Bound to the main looper, so posted redraws run on the UI thread whichever thread delivered
     * the callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdResultData resultData;
    private JSONObject reportJson;
    private AdTemplate template;
    private TextProgressBar progressBar;
    /**
     * Optional. When it is null, status changes only redraw the bar.
     */
    private StatusListener statusListener;
    /**
     * Needed for downloads: startDownload goes through this requester only, so without one set a
     * download click does nothing.
     */
    private PermissionRequester permissionRequester;

    /**
     * The order matters. The default label is drawn first, the status is then corrected from
     * device state, the corrected status is drawn, and the listener is registered last, so no
     * callback can arrive before the template has been reconciled.
     */
    public DownloadStatusControl(AdResultData adResultData, AdTemplate adTemplate, TextProgressBar textProgressBar,
            JSONObject reportJson) {
        this.resultData = adResultData;
        this.template = adTemplate;
        this.progressBar = textProgressBar;
        this.reportJson = reportJson;
        initProgressText();
        syncDownloadState();
        postUiUpdate();
        DownloadManager.registerListener(this);
    }

    /**
     * Maps the template's status to a label and a progress value. Paused, cancelled, deleted and
     * failed states show the same fresh label as UNKNOWN at 0, because a click restarts the
     * download from scratch.
     */
    private void updateProgressBar(TextProgressBar textProgressBar) {
        switch (this.template.status) {
            case PAUSED:
            case CANCELLED:
            case DELETED:
            case FAILED:
                // a click starts the download anew
            case UNKNOWN:
                // The ad's own description is used when it is non-empty; otherwise the localized
                // download-now string.
                textProgressBar.setTextAndProgress(!TextUtils.isEmpty(this.template.info.desc) ? this.template.info.desc
                        : ResUtils.getString("ksad_download_now"), 0);
                return;
            case START:
                textProgressBar.setTextAndProgress("下载中  0%", 0);
                return;
            case DOWNLOADING:
            case PROGRESS:
                // The bar shows the stored percentage both in the text and as its fill. For
                // example, downloadProgress 42 gives the in-progress label followed by "42%" and a
                // fill of 42.
                textProgressBar.setTextAndProgress("下载中  " + this.template.downloadProgress + "%",
                        this.template.downloadProgress);
                return;
            case FINISHED:
                // FINISHED and INSTALL share the install label, because a click installs in both
                // states.
                textProgressBar.setTextAndProgress(ResUtils.getString("ksad_download_install"), 0);
                return;
            case INSTALL:
                textProgressBar.setTextAndProgress(ResUtils.getString("ksad_download_install"), 0);
                return;
            case INSTALLING:
                textProgressBar.setTextAndProgress(ResUtils.getString("ksad_download_installing"), 0);
                return;
            case INSTALL_FAILED:
                textProgressBar.setTextAndProgress(ResUtils.getString("ksad_install_failed"), 0);
                return;
            case INSTALL_FINSHED:
                textProgressBar.setTextAndProgress(ResUtils.getString("ksad_download_open"), 0);
                return;
            default:
                return;
        }
    }

    /**
     * Runs the redraw and the listener callback inline when already on the main thread. Otherwise
     * it posts them, so the bar is never touched from a worker thread.
     */
    private void postUiUpdate() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateProgressBar(this.progressBar);
            if (this.statusListener != null) {
                this.statusListener.onStatusChanged(this.template);
            }
            return;
        }
        // The posted task reads the template when it runs, so it draws the latest status even if
        // several updates were queued.
        this.mainHandler.post(new Runnable() {
            public void run() {
                updateProgressBar(progressBar);
                if (statusListener != null) {
                    statusListener.onStatusChanged(template);
                }
            }
        });
    }

    private void initProgressText() {
        String text;
        if (!TextUtils.isEmpty(this.template.info.desc)) {
            text = this.template.info.desc;
        } else {
            text = ResUtils.getString("ksad_download_now");
        }
        this.progressBar.setTextAndProgress(text, 0);
    }

    /**
     * Reconciles the stored status with the device, in order of precedence. An installed package
     * wins outright. A status that claims installed, or a finished file that is gone, falls back
     * to UNKNOWN at 0%. An UNKNOWN status is then promoted to FINISHED when the download cache
     * holds an existing file for this template.
     */
    private void syncDownloadState() {
        String packageName = this.template.info.appPackageName;
        // Returning here skips the file checks, because once the app is installed a click only
        // needs to open it.
        if (AppUtils.isInstalled(AdSdk.getContext(), packageName)) {
            this.template.status = DownloadStatus.INSTALL_FINSHED;
            return;
        }
        // The app was installed earlier but is no longer present (it was not found just above), so
        // the template starts over.
        if (this.template.status == DownloadStatus.INSTALL_FINSHED) {
            this.template.status = DownloadStatus.UNKNOWN;
            this.template.downloadProgress = 0;
        }
        // A null or empty path counts as missing, the same as a path whose file no longer exists.
        if (this.template.status == DownloadStatus.FINISHED) {
            String filePath = this.template.downloadFilePath;
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                this.template.status = DownloadStatus.UNKNOWN;
                this.template.downloadProgress = 0;
            }
        }
        // For example, a template reset from INSTALL_FINSHED by the step above can still become
        // FINISHED here if its file is in the cache, so a click installs rather than downloads
        // again.
        if (this.template.status == DownloadStatus.UNKNOWN) {
            DownloadCache downloadCache = AdSdk.getDownloadCache();
            if (downloadCache != null) {
                // The cache is looked up by DownloadUtils' key for this template, not by the
                // template's stored path, so it can find a file even when downloadFilePath is
                // empty.
                String filePath = downloadCache.getFilePath(DownloadUtils.getDownloadKey(this.template));
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    this.template.downloadFilePath = filePath;
                    this.template.status = DownloadStatus.FINISHED;
                }
            }
        }
    }

    /**
     * Launches the installed app as a new task. Any exception from the lookup or the launch is
     * caught and printed, so a click never throws.
     */
    private void openInstalledApp() {
        try {
            String packageName = this.template.info.appPackageName;
            if (!TextUtils.isEmpty(packageName)) {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; that case ends in the catch below.
                Intent launchIntentForPackage = AdSdk.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                AdSdk.getContext().startActivity(launchIntentForPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApp() {
        String filePath = this.template.downloadFilePath;
        if (!TextUtils.isEmpty(filePath)) {
            AdSdk.getAppInstaller().installApp(AdSdk.getContext(), filePath);
        }
    }

    /**
     * Without a network connection it only logs a warning and leaves the status unchanged.
     * Otherwise the launcher runs only after the requester grants the storage permissions.
     */
    private void startDownload() {
        if (!NetworkUtils.isNetworkConnected(AdSdk.getContext())) {
            Logger.w("DownloadStatusControl", "no network while download app");
        } else if (this.permissionRequester != null) {
            // The download starts inside the callback, so a denied request is expected to simply
            // never run it.
            this.permissionRequester.requestPermissions(new Runnable() {
                public void run() {
                    DownloadLauncher.startDownload(AdSdk.getContext(), template);
                }
            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    @Override
    public String getDownloadId() {
        return this.template.title;
    }

    @Override
    public String getPackageName() {
        return this.template.info.appPackageName;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    /**
     * Each download callback ignores its downloadId argument and acts on this instance's template.
     * A report is sent only on entering a state, so repeated callbacks for the same state are
     * reported once.
     */
    @Override
    public void onDownloadStarted(String downloadId) {
        if (this.template.status != DownloadStatus.START) {
            AdReporter.reportDownloadStart(this.resultData, this.reportJson);
            DownloadManager.trackDownload(this.resultData);
        }
        this.template.status = DownloadStatus.START;
        postUiUpdate();
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (this.template.status != DownloadStatus.PAUSED) {
            AdReporter.reportDownloadPaused(this.resultData, this.reportJson);
        }
        this.template.status = DownloadStatus.PAUSED;
        postUiUpdate();
    }

    @Override
    public void onDownloading(String downloadId) {
        if (this.template.status != DownloadStatus.DOWNLOADING) {
            AdReporter.reportDownloadResumed(this.resultData, this.reportJson);
        }
        this.template.status = DownloadStatus.DOWNLOADING;
        postUiUpdate();
    }

    @Override
    public void onDownloadCancelled(String downloadId) {
        if (this.template.status != DownloadStatus.CANCELLED) {
            AdReporter.reportDownloadCancelled(this.resultData, this.reportJson);
        }
        this.template.status = DownloadStatus.CANCELLED;
        postUiUpdate();
    }

    @Override
    public void onInstall(String downloadId) {
        this.template.status = DownloadStatus.INSTALL;
        postUiUpdate();
    }

    @Override
    public void onInstalling(String downloadId) {
        this.template.status = DownloadStatus.INSTALLING;
        postUiUpdate();
    }

    @Override
    public void onInstallFailed(String downloadId) {
        this.template.status = DownloadStatus.INSTALL_FAILED;
        postUiUpdate();
    }

    /**
     * Fast repeated clicks are dropped before any state is read. The status is synced first so
     * that an app installed, or a file deleted, outside this control since the last callback picks
     * the right action.
     */
    public void handleClick() {
        if (!ClickUtils.isFastClick()) {
            syncDownloadState();
            switch (this.template.status) {
                case INSTALL:
                    // fall through
                case FINISHED:
                    installApp();
                    return;
                case INSTALL_FAILED:
                    installApp();
                    return;
                case PAUSED:
                case CANCELLED:
                case DELETED:
                case FAILED:
                    // fall through
                case START:
                    // fall through
                case UNKNOWN:
                    // A click while the status is START also reaches here and requests the
                    // download again.
                    startDownload();
                    return;
                case INSTALL_FINSHED:
                    openInstalledApp();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadId, String filePath) {
        // Two guards: the status must be changing, and resultData must not have reported yet.
        // Because reported is transient, a deserialized result can report once more.
        if (this.template.status != DownloadStatus.FINISHED && !this.resultData.reported) {
            AdReporter.reportDownloadFinished(this.resultData, this.reportJson);
            this.resultData.reported = true;
        }
        this.template.status = DownloadStatus.FINISHED;
        this.template.downloadFilePath = filePath;
        // Stores the bar's maximum as the progress value, although the FINISHED label itself is
        // drawn at 0.
        this.template.downloadProgress = this.progressBar.getMax();
        postUiUpdate();
        // Fired after the redraw has been scheduled, whether or not a report was sent.
        DownloadEvents.getInstance().notifyDownloadFinished();
    }

    @Override
    public void onProgress(String downloadId, int percent) {
        this.template.status = DownloadStatus.PROGRESS;
        this.template.downloadProgress = percent;
        postUiUpdate();
    }

    @Override
    public void onDownloadFailed(String downloadId, int errorCode) {
        this.template.status = DownloadStatus.FAILED;
        postUiUpdate();
    }

    @Override
    public void onInstalled(String downloadId, int code) {
        this.template.status = DownloadStatus.INSTALL_FINSHED;
        postUiUpdate();
    }

    public interface PermissionRequester {
        void requestPermissions(Runnable runnable, String... strArr);
    }

    public interface StatusListener {
        void onStatusChanged(AdTemplate adTemplate);
    }


}
