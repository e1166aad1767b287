/*
 * Builds two ComponentSpecs, each registered under VersionInfo with type 1; they differ in how the
 * value is produced.
 */
package app.util;

import android.content.Context;

import app.actions.RefreshAction;
import app.components.ComponentDependency;
import app.components.ComponentSpec;
import app.components.ComponentSpecBuilder;
import app.extract.ContextValueReader;
import app.tasks.SwitchingTask;
import app.version.VersionInfo;

public abstract class ComponentRegistrations {
    public static ComponentSpec createStringComponent(String headerMarkup, String innerMarkup) {
        VersionInfo versionInfo = new VersionInfo(headerMarkup, innerMarkup);
        ComponentSpecBuilder builderFor = ComponentSpec.builder(VersionInfo.class);
        builderFor.type = 1;
        // The factory wraps a VersionInfo built eagerly from the two markup strings.
        builderFor.factory = new RefreshAction(1, versionInfo);
        return builderFor.build();
    }

    public static ComponentSpec createContextComponent(String str, ContextValueReader reader) {
        ComponentSpecBuilder builderFor = ComponentSpec.builder(VersionInfo.class);
        builderFor.type = 1;
        // Declares Context as a required dependency; the factory is a SwitchingTask built from
        // str, 29 and the reader.
        builderFor.addDependency(ComponentDependency.required(Context.class));
        builderFor.factory = new SwitchingTask(str, 29, reader);
        return builderFor.build();
    }
}
