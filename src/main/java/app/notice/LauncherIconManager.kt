/*
 * Switches the launcher icon among activity aliases and, while the feature is on, keeps a one-day
 * alarm whose expiry swaps the icon to the "inactive" alias. Which icon shows is held only in the
 * package manager's component settings. A private preferences file stores the on/off flag, the
 * chosen alias and the start of the current inactivity window in three clocks. setEnabled,
 * scheduleInactivityCheck and cancelInactivityCheck open and clear that window.
 * resumeInactivityCheck re-arms it from the saved progress, or applies the inactive alias once a
 * full day has passed. refreshAssistantShortcut keeps the dynamic shortcut attached to the alias
 * on display, and a positive suspendDepth blocks new scheduling.
 */
package app.notice

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import com.carraradev.conecta.demo.R
import com.belverex.conecta.InactivityIconReceiver
import com.belverex.conecta.MainActivity

/** Применяет выбранную или inactivity-иконку лаунчера. */
class LauncherIconManager(private val context: Context) {
  val prefs = context.getSharedPreferences("launcher_icon", Context.MODE_PRIVATE)
  private val alarmManager = context.getSystemService(AlarmManager::class.java)
  private val packageManager = context.packageManager

  fun isEnabled() = prefs.getBoolean("enabled", false)

  /**
   * A missing saved value, or one outside aliases such as "inactive", falls back to "default", so
   * the result is always a selectable alias.
   */
  fun getSelectedAlias(): String {
    val saved = prefs.getString("selected", null)
    return saved?.takeIf { it in aliases } ?: "default"
  }

  /**
   * A component left at its manifest default counts as on only for "default"; every other alias
   * counts as on only when it was explicitly set to ENABLED.
   */
  fun isAliasEnabled(id: String): Boolean {
    val state = packageManager.getComponentEnabledSetting(componentFor(id))
    return if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) id == "default"
    else state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
  }

  fun setEnabled(enabled: Boolean) {
    // This is read before the new flag is written, so scheduling happens only on a false-to-true
    // change; enabling again while already enabled keeps the running window.
    val changed = isEnabled() != enabled
    if (!enabled) {
      // If the inactivity icon is showing, the selected icon and the assistant shortcut are
      // restored before the check is cancelled.
      if (isAliasEnabled("inactive")) {
        updateAliasStates(getSelectedAlias())
        refreshAssistantShortcut(getSelectedAlias())
      }
      cancelInactivityCheck()
      prefs.edit().remove(KEY_RESTORED).apply()
    }
    prefs.edit().putBoolean("enabled", enabled).apply()
    if (changed && enabled && suspendDepth == 0) scheduleInactivityCheck()
  }

  /**
   * Collects only the changes that are needed, so an already correct state makes no package
   * manager call. Example: select "premium3" while "default" is still at its manifest default
   * gives two entries, enable premium3 and then disable default. Any other enabled candidate,
   * including "inactive", is disabled as well.
   */
  fun updateAliasStates(selectedId: String) {
    val changes = buildList {
      if (!isAliasEnabled(selectedId)) add(componentFor(selectedId) to PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
      for (candidate in inactiveCandidates) {
        if (candidate != selectedId && isAliasEnabled(candidate)) {
          add(componentFor(candidate) to PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        }
      }
    }
    if (changes.isEmpty()) return
    // On API 33 and later all changes go in one batch call; earlier versions apply them one by
    // one. DONT_KILL_APP keeps the process running through the change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val batch = changes.map { (component, state) ->
        PackageManager.ComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP)
      }
      // Все изменения состояний применяются одним вызовом.
      packageManager.setComponentEnabledSettings(batch)
    } else {
      for ((component, state) in changes) {
        packageManager.setComponentEnabledSetting(
          component,
          state,
          PackageManager.DONT_KILL_APP,
        )
      }
    }
  }

  fun scheduleInactivityCheck() {
    // Saves the window start in wall-clock time, elapsed realtime and boot count, so
    // resumeInactivityCheck can measure progress after a process restart or a reboot.
    prefs.edit()
      .putLong(KEY_WALL, System.currentTimeMillis())
      .putLong(KEY_ELAPSED, SystemClock.elapsedRealtime())
      .putInt(KEY_BOOT, Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1))
      .apply()
    // 86,400,000 ms is 24 hours on the ELAPSED_REALTIME clock, which does not wake the device when
    // it fires.
    val trigger = SystemClock.elapsedRealtime() + 86_400_000L
    // The request code 0 and this intent match those in cancelInactivityCheck and
    // resumeInactivityCheck, so all three address the same PendingIntent and a new set replaces
    // the earlier alarm.
    val pending = PendingIntent.getBroadcast(context, 0,
      Intent(context, InactivityIconReceiver::class.java).setAction("com.belverex.conecta.CHECK_INACTIVE_ICON"),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    alarmManager?.set(AlarmManager.ELAPSED_REALTIME, trigger, pending)
  }

  fun cancelInactivityCheck() {
    // The presence of KEY_ELAPSED marks an open window; without it nothing is cancelled.
    if (!prefs.contains(KEY_ELAPSED)) return
    val pending = PendingIntent.getBroadcast(context, 0,
      Intent(context, InactivityIconReceiver::class.java).setAction("com.belverex.conecta.CHECK_INACTIVE_ICON"),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    alarmManager?.cancel(pending)
    prefs.edit().remove(KEY_ELAPSED).remove(KEY_WALL).remove(KEY_BOOT).apply()
  }

  /** Возобновляет 24ч monotonic с сохраненного прогресса, без продления на прошлые часы. */
  fun resumeInactivityCheck() {
    if (!isEnabled() || suspendDepth > 0 || !prefs.contains(KEY_ELAPSED)) return
    if (isAliasEnabled("inactive")) return
    // With the boot count unchanged, elapsed realtime gives the progress and ignores wall-clock
    // changes. After a reboot, or when the count reads -1, wall-clock time is used instead.
    // Example: start at elapsed 1,000,000 and now 37,000,000 gives 36,000,000 used, so 50,400,000
    // ms (14 h) remain. maxOf turns a backward clock jump into zero used time, so at most a full
    // day remains.
    val bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)
    val remaining = if (bootCount >= 0 && bootCount == prefs.getInt(KEY_BOOT, -1)) {
      86_400_000L - maxOf(0L,
        SystemClock.elapsedRealtime() - prefs.getLong(KEY_ELAPSED, 0L))
    } else {
      86_400_000L - maxOf(0L,
        System.currentTimeMillis() - prefs.getLong(KEY_WALL, System.currentTimeMillis()))
    }
    if (remaining > 0L) {
      val trigger = SystemClock.elapsedRealtime() + remaining
      val pending = PendingIntent.getBroadcast(context, 0,
        Intent(context, InactivityIconReceiver::class.java)
          .setAction("com.belverex.conecta.CHECK_INACTIVE_ICON"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      alarmManager?.set(AlarmManager.ELAPSED_REALTIME, trigger, pending)
    } else {
      // The day has run out, so the inactive icon and its shortcut are applied now instead of
      // scheduling an alarm.
      updateAliasStates("inactive")
      refreshAssistantShortcut("inactive")
    }
  }
  /** Обновляет ярлык ассистента для выбранной иконки. */
  fun refreshAssistantShortcut(selectedId: String) {
    // Dynamic shortcuts need API 25.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
    try {
    val manager = context.getSystemService(ShortcutManager::class.java) ?: return
    val component = componentFor(selectedId)
    val shortLabel = context.getString(R.string.assistant_shortcut_open)
    // Под rate-limit ярлык не обновляется.
    if (manager.isRateLimitingActive) return
    // An "assistant" shortcut that already targets this alias with the same label is left alone,
    // which avoids spending rate-limited shortcut updates.
    if (manager.dynamicShortcuts.any { it.id == "assistant" && it.activity == component && it.shortLabel?.toString() == shortLabel }) return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("conecta://assistant"), context, MainActivity::class.java)
    val shortcut = ShortcutInfo.Builder(context, "assistant")
      .setShortLabel(shortLabel)
      .setActivity(component)
      .setIcon(Icon.createWithResource(context, context.applicationInfo.icon))
      .setIntent(intent)
      .build()
    // Replaces all of the app's dynamic shortcuts with this single one.
    manager.setDynamicShortcuts(listOf(shortcut))
    } catch (error: RuntimeException) {
      // Ошибка ярлыка не прерывает применение иконки.
      Log.w("LauncherIcon", "Assistant shortcut refresh deferred", error)
    }
  }

  fun componentFor(id: String): ComponentName {
    // Example: "premium3" becomes ".LauncherPremium3" after MainActivity's package, and "default"
    // becomes ".LauncherDefault". The component's package is the context package name.
    val suffix = id.replaceFirstChar { it.uppercaseChar() }
    return ComponentName(context.packageName, "${MainActivity::class.java.name.substringBeforeLast('.')}.Launcher$suffix")
  }

  companion object {
    private const val KEY_WALL = "wall"
    private const val KEY_ELAPSED = "elapsed"
    private const val KEY_RESTORED = "restored"
    private const val KEY_BOOT = "boot"
    /**
     * Nine selectable ids: "default" and premium1 to premium8. inactiveCandidates adds "inactive"
     * for ten, the set that updateAliasStates switches among.
     */
    val aliases = listOf("default") + (1..8).map { "premium$it" }
    val inactiveCandidates = listOf("inactive") + aliases
    /** Пока больше нуля, проверка неактивности не планируется. */
    var suspendDepth = 0
  }
}
