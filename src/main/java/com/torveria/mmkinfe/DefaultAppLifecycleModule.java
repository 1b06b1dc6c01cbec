/*
 * A subclass that adds nothing, so all three lifecycle hooks stay empty.
 */
package com.torveria.mmkinfe;

public class DefaultAppLifecycleModule extends AppLifecycleModule {
}
