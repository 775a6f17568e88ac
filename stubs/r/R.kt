// Stand-in for r.e_2, R8's name for app.dispatch.DispatchTask, the merged Runnable that AudioLog starts.
package r

typealias e_2 = app.dispatch.DispatchTask
