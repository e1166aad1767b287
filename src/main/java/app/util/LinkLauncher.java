/*
 * A single static field, so at most one link-opening job is held at a time.
 */
package app.util;

import kotlinx.coroutines.Job;

/**
 * The job opening the link tapped last. GarberexRepository.openLink cancels it before starting
 * the next one.
 */
public abstract class LinkLauncher {
    public static Job currentJob;
}
