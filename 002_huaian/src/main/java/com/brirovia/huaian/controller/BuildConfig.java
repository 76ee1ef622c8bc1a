package com.brirovia.huaian.controller;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
