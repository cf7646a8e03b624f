package io.flutter.plugin.common;

/** Stand-in for Flutter's StandardMessageCodec: objects pass as they are, so it does no work. */
public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
