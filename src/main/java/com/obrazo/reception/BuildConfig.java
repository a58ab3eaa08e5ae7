package com.obrazo.reception;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "eu.obrazo.receptionandroid";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "obrazo";
  public static final int VERSION_CODE = 21267;
  public static final String VERSION_NAME = "3.6.0-prod6";
  public static final int TIME_ANNOYING = 7000;
  public static final boolean LOG_ENABLED = false;
  public static final boolean AD_LOGIN_ENABLED = true;
  public static final boolean FORGOT_PASSWORD_ENABLED = false;
  public static final boolean ALARM_FORMATTED_ON_REGISTER_COMMANDS = false;
  public static final String[] NAME_URL_ARRAY = new String[]{"Dev", "Staging","Internal Staging", "Prod"};
  public static final String[] URL_ARRAY = new String[]{"https://rc-dev.alpha.example","https://central-stage.beta.example","https://central-stage-internal.beta.example","https://central-apps.beta.example"};
}
