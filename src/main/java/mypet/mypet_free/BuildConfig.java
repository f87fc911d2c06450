package mypet.mypet_free;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
