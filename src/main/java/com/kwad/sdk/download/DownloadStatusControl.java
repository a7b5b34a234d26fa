package com.kwad.sdk.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwad.sdk.h.model.AdResultData;
import com.kwad.sdk.h.model.AdTemplate;
import com.kwad.sdk.core.report.AdReporter;
import com.kwad.sdk.downloader.core.DownloadManager;
import com.kwad.sdk.downloader.core.DownloadUtils;
import com.kwad.sdk.listener.DownloadListener;
import com.kwad.sdk.utils.AppUtils;
import com.kwad.sdk.utils.ClickUtils;
import com.kwad.sdk.utils.ResUtils;
import com.kwad.sdk.widget.TextProgressBar;

import java.io.File;

import org.json.JSONObject;

public class DownloadStatusControl implements DownloadListener {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdResultData resultData;
    private JSONObject reportJson;
    private AdTemplate template;
    private TextProgressBar progressBar;
    private StatusListener statusListener;
    private PermissionRequester permissionRequester;

    public DownloadStatusControl(AdResultData adResultData, AdTemplate adTemplate, TextProgressBar textProgressBar,
            JSONObject jSONObject) {
        this.resultData = adResultData;
        this.template = adTemplate;
        this.progressBar = textProgressBar;
        this.reportJson = jSONObject;
        initProgressText();
        syncDownloadState();
        postUiUpdate();
        DownloadManager.registerListener(this);
    }

    private void updateProgressBar(TextProgressBar textProgressBar) {
        int i = this.template.versionCode;
        String str = null;
        switch (this.template.status) {
            case PAUSED:
            case CANCELLED:
            case DELETED:
            case FAILED:
                // a click starts the download anew
            case UNKNOWN:
                str = !TextUtils.isEmpty(this.template.info.desc) ? this.template.info.desc : ResUtils.getString("ksad_download_now");
                textProgressBar.setTextAndProgress(str, 0);
                return;
            case START:
                textProgressBar.setTextAndProgress("下载中  0%", 0);
                return;
            case DOWNLOADING:
            case PROGRESS:
                textProgressBar.setTextAndProgress("下载中  " + i + "%", i);
                return;
            case FINISHED:
                str = ResUtils.getString("ksad_download_install");
                textProgressBar.setTextAndProgress(str, 0);
                return;
            case INSTALL:
                str = ResUtils.getString("ksad_download_install");
                textProgressBar.setTextAndProgress(str, 0);
                return;
            case INSTALLING:
                str = ResUtils.getString("ksad_download_installing");
                textProgressBar.setTextAndProgress(str, 0);
                return;
            case INSTALL_FAILED:
                str = ResUtils.getString("ksad_install_failed");
                textProgressBar.setTextAndProgress(str, 0);
                return;
            case INSTALL_FINSHED:
                str = ResUtils.getString("ksad_download_open");
                textProgressBar.setTextAndProgress(str, 0);
                return;
            default:
                return;
        }
    }

    private void postUiUpdate() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateProgressBar(this.progressBar);
            if (this.statusListener != null) {
                this.statusListener.onStatusChanged(this.template);
                return;
            }
            return;
        }
        this.mainHandler.post(new Runnable() {
            public void run() {
                DownloadStatusControl.this.updateProgressBar(DownloadStatusControl.this.progressBar);
                if (DownloadStatusControl.this.statusListener != null) {
                    DownloadStatusControl.this.statusListener.onStatusChanged(DownloadStatusControl.this.template);
                }
            }
        });
    }

    private void initProgressText() {
        TextProgressBar textProgressBar;
        String str;
        if (!TextUtils.isEmpty(this.template.info.desc)) {
            textProgressBar = this.progressBar;
            str = this.template.info.desc;
        } else {
            textProgressBar = this.progressBar;
            str = ResUtils.getString("ksad_download_now");
        }
        textProgressBar.setTextAndProgress(str, 0);
    }

    private void syncDownloadState() {
        String packageName = this.template.info.deepLink;
        if (AppUtils.isInstalled(com.kwad.sdk.AdSdk.getContext(), packageName)) {
            this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.INSTALL_FINSHED;
            return;
        }
        if (this.template.status == com.kwad.sdk.downloader.core.DownloadStatus.INSTALL_FINSHED) {
            this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.UNKNOWN;
            this.template.versionCode = 0;
        }
        if (this.template.status == com.kwad.sdk.downloader.core.DownloadStatus.FINISHED) {
            String str = this.template.sourceName;
            if (TextUtils.isEmpty(str) || !new File(str).exists()) {
                this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.UNKNOWN;
                this.template.versionCode = 0;
            }
        }
        if (this.template.status == com.kwad.sdk.downloader.core.DownloadStatus.UNKNOWN) {
            com.kwad.sdk.downloader.cache.DownloadCache downloadCache = com.kwad.sdk.AdSdk.getDownloadCache();
            if (downloadCache != null) {
                String str = downloadCache.getFilePath(DownloadUtils.getDownloadKey(this.template));
                if (!TextUtils.isEmpty(str) && new File(str).exists()) {
                    this.template.sourceName = str;
                    this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.FINISHED;
                }
            }
        }
    }

    private void openInstalledApp() {
        try {
            String packageName = this.template.info.deepLink;
            if (!TextUtils.isEmpty(packageName)) {
                Intent launchIntentForPackage = com.kwad.sdk.AdSdk.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                // NEW_TASK | CLEAR_TOP | RESET_TASK_IF_NEEDED
                launchIntentForPackage.setFlags(337641472);
                com.kwad.sdk.AdSdk.getContext().startActivity(launchIntentForPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApp2() {
        String str = this.template.sourceName;
        if (!TextUtils.isEmpty(str)) {
            com.kwad.sdk.AdSdk.getAppInstaller().installApp(com.kwad.sdk.AdSdk.getContext(), str);
        }
    }

    private void startDownload() {
        if (!com.ksad.download.utils.NetworkUtils.isNetworkConnected(com.kwad.sdk.AdSdk.getContext())) {
            com.kwad.sdk.log.Logger.w("DownloadStatusControl", "no network while download app");
        } else if (this.permissionRequester != null) {
            this.permissionRequester.requestPermissions(new Runnable() {
                public void run() {
                    com.kwad.sdk.launcher.DownloadLauncher.startDownload(com.kwad.sdk.AdSdk.getContext(), DownloadStatusControl.this.template);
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
        return this.template.info.deepLink;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    @Override
    public void onDownloadStarted(String str) {
        if (this.template.status != com.kwad.sdk.downloader.core.DownloadStatus.START) {
            AdReporter.reportDownloadStart(this.resultData, this.reportJson);
            DownloadManager.trackDownload(this.resultData);
        }
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.START;
        postUiUpdate();
    }

    @Override
    public void onDownloadPaused(String str) {
        if (this.template.status != com.kwad.sdk.downloader.core.DownloadStatus.PAUSED) {
            AdReporter.reportDownloadPaused(this.resultData, this.reportJson);
        }
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.PAUSED;
        postUiUpdate();
    }

    @Override
    public void onDownloading(String str) {
        if (this.template.status != com.kwad.sdk.downloader.core.DownloadStatus.DOWNLOADING) {
            AdReporter.reportDownloadResumed(this.resultData, this.reportJson);
        }
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.DOWNLOADING;
        postUiUpdate();
    }

    @Override
    public void onDownloadCancelled(String str) {
        if (this.template.status != com.kwad.sdk.downloader.core.DownloadStatus.CANCELLED) {
            AdReporter.reportDownloadCancelled(this.resultData, this.reportJson);
        }
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.CANCELLED;
        postUiUpdate();
    }

    @Override
    public void onInstall(String str) {
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.INSTALL;
        postUiUpdate();
    }

    @Override
    public void onInstalling(String str) {
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.INSTALLING;
        postUiUpdate();
    }

    @Override
    public void onInstallFailed(String str) {
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.INSTALL_FAILED;
        postUiUpdate();
    }

    public void handleClick() {
        if (!ClickUtils.isFastClick()) {
            syncDownloadState();
            switch (this.template.status) {
                case INSTALL:
                    // fall through
                case FINISHED:
                    installApp2();
                    return;
                case INSTALL_FAILED:
                    installApp2();
                    return;
                case PAUSED:
                case CANCELLED:
                case DELETED:
                case FAILED:
                    // fall through
                case START:
                    // fall through
                case UNKNOWN:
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
    public void onDownloadFinished(String str, String str2) {
        if (this.template.status != com.kwad.sdk.downloader.core.DownloadStatus.FINISHED && !this.resultData.reported) {
            AdReporter.reportDownloadFinished(this.resultData, this.reportJson);
            this.resultData.reported = true;
        }
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.FINISHED;
        this.template.sourceName = str2;
        this.template.versionCode = this.progressBar.getMax();
        postUiUpdate();
        com.kwad.sdk.event.DownloadEvents.getInstance().notifyDownloadFinished();
    }

    @Override
    public void onProgress(String str, int i) {
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.PROGRESS;
        this.template.versionCode = i;
        postUiUpdate();
    }

    @Override
    public void onDownloadFailed(String str, int i) {
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.FAILED;
        postUiUpdate();
    }

    @Override
    public void onInstalled(String str, int i) {
        this.template.status = com.kwad.sdk.downloader.core.DownloadStatus.INSTALL_FINSHED;
        postUiUpdate();
    }

    public interface PermissionRequester {
        void requestPermissions(Runnable runnable, String... strArr);
    }

    public interface StatusListener {
        void onStatusChanged(AdTemplate adTemplate);
    }


}
