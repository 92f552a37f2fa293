package com.raldalio.cargo.jinbao;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
