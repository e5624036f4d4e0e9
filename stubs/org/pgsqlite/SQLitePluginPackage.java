// Stand-in for the third-party React Native package for the SQLite: its native side needs
// React Native's native bridge, so it contributes no modules here.
package org.pgsqlite;

import com.facebook.react.shell.MainReactPackage;

public class SQLitePluginPackage extends MainReactPackage {
}
