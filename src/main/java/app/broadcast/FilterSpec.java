package app.broadcast;

/** The reporter that a {@link PinConfig} hands its findings to. */
public interface FilterSpec {
}
