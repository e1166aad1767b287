/*
 * Abstract EncoderConfig base holding one static DefaultEncoder, built with argument 2.
 */
package app.proto;

import app.config.EncoderConfig;
import app.json.DefaultEncoder;

public abstract class BaseEncoder implements EncoderConfig {
    public static final DefaultEncoder encoderFactory = new DefaultEncoder(2);
}
