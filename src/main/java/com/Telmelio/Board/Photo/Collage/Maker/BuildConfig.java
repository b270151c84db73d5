package com.Telmelio.Board.Photo.Collage.Maker;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.Cute.Greeting.Cards.All.Occasions";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comCuteGreetingCardsAllOccasions";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.0";
}
