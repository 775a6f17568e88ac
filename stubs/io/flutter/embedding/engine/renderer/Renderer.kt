// Stand-in for the Flutter embedding's FlutterRenderer under its R8 name (m_2).
package io.flutter.embedding.engine.renderer

open class m_2
