/*
 * A serializable record of per-download options and the target package name.
 */
package com.kwad.sdk.download;

import java.io.Serializable;

public class DownloadTaskInfo implements Serializable {
    public boolean interceptEnabled;
    public boolean installOnFinish;
    public String packageName;
}
