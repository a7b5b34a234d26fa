package com.sytaRix.touch.download;

import com.sytaRix.touch.Hooker;
import com.sytaRix.touch.NetHelper;

import java.io.IOException;
import java.net.UnknownHostException;

public class DownloadService {
  /** A host that can't be resolved likely means the network is down: report its state again. */
  public static void checkUnknownHost(IOException e) {
    if (e instanceof UnknownHostException) {
      // Called only for the state report it makes as a side effect. The result is ignored.
      NetHelper.isNetworkAvailable(Hooker.instance);
    }
  }
}
