// Stand-in for an obfuscated Flutter embedding editing interface (a_2) that PluginHandler declares;
// nothing is called through it.
package io.flutter.plugin.editing

interface a_2
