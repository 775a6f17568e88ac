// R8's name for app.dispatch.DispatchTask, the merged Runnable that AudioLog starts as r.e_2.
package r

typealias e_2 = app.dispatch.DispatchTask
