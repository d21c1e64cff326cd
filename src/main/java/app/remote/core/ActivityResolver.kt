/*
 * Packs many unrelated helpers into one class whose integer kind picks a role, with target and
 * payload holding that role's state and each method casting them to the types it needs. The roles
 * are class-keyed serializer caches, a grouped pool that keeps recently used keys next to a
 * sentinel head, a registry of keyed lists, and reference-counted write locks. Others are
 * image-load callbacks that forward results to a SourceFetcher, and TV remote callbacks that
 * update a weakly held MainActivity. A method only works on an instance built for its role, since
 * its casts expect that role's types. The companion adds standalone helpers for decoding animated
 * images, finding a system activity and pre-quoting strings.
 */
package app.remote.core

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.TextView

import androidx.collection.ArrayMap

import okio.ByteString
import okio.Buffer
import caching.CacheFactory
import collections.CollectionUtils
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsavo.MainActivity
import com.ixsavo.MyApplication
import com.ixsavo.R
import com.ixsavo.RemoteWidget
import com.ixsavo.models.PairedTvDeviceList
import com.ixsavo.models.TvDevice
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener
import com.bumptech.glide.load.Options
import encoding.FileEncoder
import functions.SingleArgFunction
import functions.TwoArgFunction
import json.JsonWriterBase
import loading.DrawableHolder
import loading.SourceFetcher
import locks.WriteLock
import model.LoadRequest
import app.frames.DismissDialogListener
import app.frames.PinResetListener
import app.frames.DialogShowListener
import app.frames.PairingRequest
import app.frames.RemoteListener
import app.frames.PinSaveListener
import app.frames.TvConnector
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import pool.PoolEntry
import pool.PoolKey
import pools.LockPool
import registry.RegistryEntry
import results.Outcome
import results.ResultFailure
import serialcache.CacheEntry
import serialcache.ClassCache
import serialcache.ParametrizedEntry
import serialcache.SoftSlot
import serialcache.TypeKey
import serializers.Serializer
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import support.Holder
import typeinfo.ClassRef
import typeinfo.TypeRef

import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class ActivityResolver(val kind: Int, @JvmField var target: Any?, @JvmField var payload: Any?) : FileEncoder, EncodeStrategy, RemoteListener, DataFetcher.DataCallback<Any> {

    // The kind decides which roles target and payload play
    constructor(kind: Int) : this(kind, null, null) {
        // Kinds not listed fall to the else branch, and kind 12 leaves both target and payload
        // null.
        when(kind) {
            6 -> {
                // Kind 6 is the keyed registry: target keeps keys in first-use order and payload
                // maps each key to its list, as getListForKey and findRegisteredTypes expect.
                target = ArrayList<String>()
                payload = HashMap<String, Any?>()
            }
            12 -> { }
            16 -> {
                // Kind 16 is the grouped pool: a PoolEntry with a null key serves as the sentinel
                // head of a circular list, and payload maps each PoolKey to its entry; takePooled,
                // putPooled, pollLeastRecent and toString all walk this pair.
                target = PoolEntry(null)
                payload = HashMap<PoolKey, PoolEntry>()
            }
            17 -> {
                // Kind 17 counts holders per key for releaseLock, and freed locks are offered back
                // to the LockPool.
                target = HashMap<String, WriteLock>()
                payload = LockPool(1)
            }
            else -> {
                target = AtomicReference<Any?>()
                payload = ArrayMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 4 pairs an empty HashMap with the given factory.
     */
    constructor(payload: CacheFactory) : this(4, HashMap<Any?, Any?>(), payload)

    constructor(kind: Int, target: SingleArgFunction) : this(kind, target, null) {
        // Kind 9 gets a ConcurrentHashMap and every other kind a ClassCache; resolve reads the
        // ClassCache only when kind is 7 and treats payload as the map otherwise.
        payload = when(kind) {
            9 -> ConcurrentHashMap<Any, Any>()
            else -> ClassCache()
        }
    }

    /**
     * Kind 15 ties one load request to its fetcher; onDataReady and onLoadFailed compare the two
     * to filter out stale results.
     */
    constructor(payload: SourceFetcher, target: LoadRequest) : this(15, target, payload)

    constructor(target: TwoArgFunction, kind: Int) : this(kind, target, null) {
        // Kind 10 gets a ConcurrentHashMap and any other kind a ClassCache; getCachedResult uses
        // the ClassCache branch only for kind 8.
        payload = when(kind) {
            10 -> ConcurrentHashMap<Any, Any>()
            else -> ClassCache()
        }
    }

    /**
     * Returns the serializer cached for classRef.type, building it with the target function on a
     * miss.
     */
    fun resolve(classRef: ClassRef): Serializer {
        when(kind) {
            7 -> {
                // The ClassCache hands out a SoftSlot per class; its SoftReference may be cleared
                // by the garbage collector under memory pressure, and the serializer is then
                // rebuilt on the next call.
                val slot = (payload as ClassCache).get(classRef.type) as SoftSlot
                var cached: Any? = slot.reference.get()
                if (cached == null) {
                    // Double-checked read: the second get under the slot lock stops two threads
                    // from both storing a new entry, and a thread that loses the race takes the
                    // winner's entry.
                    synchronized(slot) {
                        cached = slot.reference.get()
                        if (cached == null) {
                            cached = CacheEntry((target as SingleArgFunction).invoke(classRef) as Serializer)
                            slot.reference = SoftReference<Any?>(cached)
                        }
                    }
                }
                return (cached as CacheEntry).serializer
            }
            else -> {
                // Without locking, two threads may both build a serializer on a miss; putIfAbsent
                // keeps the first stored entry and the loser returns that one, so callers share
                // one instance.
                val cache = payload as ConcurrentHashMap<Any, Any>
                val javaClass = classRef.type
                var cached: Any? = cache[javaClass]
                if (cached == null) {
                    cached = CacheEntry((target as SingleArgFunction).invoke(classRef) as Serializer)
                    val previous = cache.putIfAbsent(javaClass, cached)
                    if (previous != null) cached = previous
                }
                return (cached as CacheEntry).serializer
            }
        }
    }

    /**
     * Reports the failure only while the fetcher's active load is still this exact request; a
     * callback from a superseded load is dropped.
     */
    override fun onLoadFailed(exception: Exception) {
        val fetcher = payload as SourceFetcher
        val load = target as LoadRequest
        val active = fetcher.activeLoad
        if (active != null && active === load) {
            fetcher.callback.onFetchFailed(fetcher.originalKey, exception, load.fetcher, load.fetcher.dataSource)
        }
    }

    /**
     * Looks up or creates the group for key, marks it most recently used and pops its newest
     * value. Example: a group holding [a, b] returns b and keeps [a]; a new or empty group returns
     * null but stays linked until pollLeastRecent drops it.
     */
    fun takePooled(key: PoolKey): Any? {
        val entries = payload as HashMap<PoolKey, PoolEntry>
        var entry = entries[key]
        if (entry == null) {
            entry = PoolEntry(key)
            entries[key] = entry
        } else {
            // The map already holds an entry with its own key, so this lookup key is not kept and
            // is recycled instead.
            key.recycle()
        }
        // Unlink the entry and move it right after the head
        val prev = entry.prev
        prev.next = entry.next
        entry.next.prev = prev
        val head = target as PoolEntry
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry
        val values = entry.values
        val size = if (values != null) values.size else 0
        return if (size > 0) entry.values.removeAt(size - 1) else null
    }

    /**
     * Returns the serializer, or a failure value, cached for classRef with these exact type
     * arguments, calling the target function only on a miss for that combination.
     */
    fun getCachedResult(classRef: ClassRef, typeArguments: ArrayList<TypeRef>): Any? {
        // First finds the per-class ParametrizedEntry the same two ways resolve finds a
        // CacheEntry: a soft slot with double-checked locking for kind 8, a concurrent map with
        // putIfAbsent otherwise.
        val cacheEntry = when(kind) {
            8 -> {
                val slot = (payload as ClassCache).get(classRef.type) as SoftSlot
                var cached: Any? = slot.reference.get()
                if (cached == null) {
                    synchronized(slot) {
                        cached = slot.reference.get()
                        if (cached == null) {
                            cached = ParametrizedEntry()
                            slot.reference = SoftReference<Any?>(cached)
                        }
                    }
                }
                cached as ParametrizedEntry
            }
            else -> {
                val cache = payload as ConcurrentHashMap<Any, Any>
                val javaClass = classRef.type
                var cached: Any? = cache[javaClass]
                if (cached == null) {
                    cached = ParametrizedEntry()
                    val previous = cache.putIfAbsent(javaClass, cached)
                    if (previous != null) cached = previous
                }
                cached as ParametrizedEntry
            }
        }
        // Each type argument is wrapped in a TypeKey, in order; ArrayList equality compares
        // element by element, so (A, B) and (B, A) are different keys.
        val signatureKey = ArrayList<Any?>(CollectionUtils.sizeOrDefault(typeArguments, 10))
        for (type in typeArguments) {
            signatureKey.add(TypeKey(type))
        }
        val results = cacheEntry.entries
        var outcome: Any? = results[signatureKey]
        if (outcome == null) {
            // An error thrown by the factory is captured as a failure value instead of
            // propagating, so the failure itself is stored and returned to later callers with the
            // same key.
            val value: Any? = try {
                (target as TwoArgFunction).invoke(classRef, typeArguments) as Serializer
            } catch (e: Throwable) {
                ResultFailure.of(e)
            }
            val created = Outcome(value)
            // If another thread stored a result first, its outcome wins and the one just built is
            // discarded.
            outcome = results.putIfAbsent(signatureKey, created)
            if (outcome == null) outcome = created
        }
        return (outcome as Outcome).value
    }

    /**
     * Like onLoadFailed, ignores the data unless this request is still the fetcher's active load.
     */
    override fun onDataReady(data: Any?) {
        val fetcher = payload as SourceFetcher
        val load = target as LoadRequest
        val active = fetcher.activeLoad
        if (active != null && active === load) {
            val strategy = fetcher.helper.strategy
            // Non-null data from a cacheable source is parked in dataToCache and the callback is
            // asked to reschedule; null data or an uncacheable source goes straight to
            // onFetchReady with the source key.
            if (data != null && strategy.isDataCacheable(load.fetcher.dataSource)) {
                fetcher.dataToCache = data
                fetcher.callback.reschedule(2)
            } else {
                fetcher.callback.onFetchReady(load.sourceKey, data, load.fetcher, load.fetcher.dataSource, fetcher.originalKey)
            }
        }
    }

    /**
     * Returns the mutable list for key, creating it on first use; the key is appended to target
     * only once, so target records the order in which keys were first asked for.
     */
    @Synchronized fun getListForKey(key: String): List<Any?> {
        val keys = (target as ArrayList<String>)
        when {
            !keys.contains(key) -> keys.add(key)
        }
        val payload = (payload as HashMap<String, MutableList<Any?>>)
        var list = payload[key]
        when {
            list == null -> {
                list = ArrayList()
                payload[key] = list
            }
        }
        return list
    }

    /**
     * Collects the distinct resource classes of entries whose data class accepts dataClass and
     * whose resource class is a subtype of resourceClass, in key order and then entry order.
     * Example: with resourceClass Object, every entry whose data class is a supertype of dataClass
     * matches, and a resource class found under two keys is listed once.
     */
    @Synchronized fun findRegisteredTypes(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (key in target as ArrayList<String>) {
            // Keys that have no list are skipped.
            val entries = (payload as HashMap<String, List<RegistryEntry>>)[key] ?: continue
            for (entry in entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                    && !list.contains(entry.resourceClass)) {
                    list.add(entry.resourceClass)
                }
            }
        }
        return list
    }

    /**
     * Requires resource to hold a BitmapDrawable; its bitmap is wrapped with the pool in target
     * and written by the encoder in payload.
     */
    override fun encodeBitmap(resource: Any, file: File, options: Options): Boolean {
        val bitmapResource = BitmapResource(((resource as DrawableHolder).get() as BitmapDrawable).bitmap, target as BitmapPool)
        return (payload as BitmapEncoder).encodeBitmap(bitmapResource, file, options)
    }

    /**
     * When the wrapped stream recorded an exception, any bitmap passed in goes back to the pool
     * before the exception is rethrown; without an exception this does nothing.
     */
    override fun writeBitmap(bitmap: Bitmap?, pool: BitmapPool) {
        val exception = (payload as ExceptionPassthroughInputStream).exception
        if (exception != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw exception
        }
    }

    /**
     * Adds value to the group for key. A new group is linked just before the sentinel head, the
     * least recently used end that pollLeastRecent reads from; an existing group keeps its place,
     * since only takePooled moves groups.
     */
    fun putPooled(key: PoolKey, value: Any?) {
        val entries = payload as HashMap<PoolKey, PoolEntry>
        var entry = entries[key]
        if (entry == null) {
            entry = PoolEntry(key)
            entry.prev = entry
            // Link the new entry right before the head
            val head = target as PoolEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries[key] = entry
        } else {
            key.recycle()
        }
        // The values list is created lazily, so a group can exist with a null list, which the
        // readers treat as size 0.
        if (entry.values == null) {
            entry.values = ArrayList<Any?>()
        }
        entry.values.add(value)
    }

    /**
     * target is a WeakReference to the activity; once it has been collected, this and the other
     * remote callbacks do nothing.
     */
    override fun onSendingVoiceError() {
        ((target as WeakReference<*>).get() as MainActivity?)?.run {
            val thread = recordingThread
            if (thread != null) {
                thread.interrupt()
                recordingThread = null
            }
        }
    }

    /**
     * Clears the device id, marks the remote as not ready and shows the disconnected title.
     */
    override fun onDisconnected() {
        ((target as WeakReference<*>).get() as MainActivity?)?.let {
            it.remoteReady = false
            (payload as TvDevice).id = null
            it.findViewById<TextView>(R.id.tvTitle).setText(R.string.disconnectedTo)
        }
    }

    override fun onConnected() {
        ((target as WeakReference<*>).get() as MainActivity?)?.let {
            val devices = MyApplication.sharedHelper.getTvDevices()
            val device = payload as TvDevice
            // A device is stored only once, matched by its IP address
            if (devices.none { saved -> (saved as TvDevice).ipAddress.equals(device.ipAddress) }) {
                devices.add(device)
                val helper = MyApplication.sharedHelper
                // The whole list is serialized and stored under the tv_devices preference,
                // replacing the previous JSON; apply writes the change asynchronously.
                val json = helper.gson.toJson(devices)
                helper.preferences.edit().putString("tv_devices", json).apply()
            }
            // Every placed RemoteWidget instance is refreshed after the connection succeeds.
            val manager = AppWidgetManager.getInstance(it)
            val widgetIds = manager.getAppWidgetIds(ComponentName(it, RemoteWidget::class.java))
            for (widgetId in widgetIds) {
                RemoteWidget.updateWidget(it, manager, widgetId)
            }
            it.remoteReady = true
            it.findViewById<TextView>(R.id.tvTitle).text = device.name
            // When the frag flag is set it is cleared before prefs runs, so prefs runs once per
            // time the flag is set.
            when {
                !it.frag -> { }
                else -> {
                    it.frag = false
                    it.prefs()
                }
            }
        }
    }

    override fun onConnectionError() {
        ((target as WeakReference<*>).get() as MainActivity?)?.let {
            // Unlike onError, this also shows a dialog before resetting the connection state.
            MaterialAlertDialogBuilder(it).setTitle(it.getString(2131951713))
                .setMessage(it.getString(2131951712))
                .setPositiveButton(it.getString(R.string.ok), DismissDialogListener(0)).create().show()
            (payload as TvDevice).id = null
            it.remoteReady = false
            it.findViewById<TextView>(R.id.tvTitle).setText(R.string.disconnectedTo)
            MyApplication.settingsManager.disconnectAll()
        }
    }

    /**
     * Same reset as onConnectionError without the dialog: clears the device id, marks the remote
     * not ready and disconnects everything through the settings manager.
     */
    override fun onError() {
        ((target as WeakReference<*>).get() as MainActivity?)?.let {
            (payload as TvDevice).id = null
            it.remoteReady = false
            it.findViewById<TextView>(R.id.tvTitle).setText(R.string.disconnectedTo)
            MyApplication.settingsManager.disconnectAll()
        }
    }

    override fun onPaired() {
        // Only checks that the activity is still reachable; the activity itself is not used
        // afterwards.
        if ((target as WeakReference<*>).get() as MainActivity? != null) {
            val device = payload as TvDevice
            device.setPaired(true)
            PairedTvDeviceList.getInstance(MyApplication.instance).addOrUpdateDevice(device)
            // Once paired, the remote session connects on a new thread, as after an app link.
            Thread(TvConnector(MyApplication.settingsManager, device)).start()
        }
    }

    /**
     * Shows a PIN dialog for the device being paired.
     */
    override fun onSecretRequested() {
        ((target as WeakReference<*>).get() as MainActivity?)?.let {
            val device = payload as TvDevice
            // The current id is read before it is cleared and the device saved, and that earlier
            // id is what the PairingRequest behind both dialog buttons receives.
            val id = device.id
            device.apply {
                this.id = null
                MyApplication.sharedHelper.saveDevice(this)
            }
            val handler = PairingRequest(Holder(device), id, it)
            // The same inflated view goes to the PIN save listener and to the show listener, so
            // both act on the dialog's own content.
            val view = LayoutInflater.from(it).inflate(2131492938, null)
            MaterialAlertDialogBuilder(it).setTitle(device.name)
                .setMessage(it.getString(2131951724)).setView(view)
                .setPositiveButton(it.getString(R.string.ok), PinSaveListener(handler, view))
                .setNegativeButton(it.getString(2131951684), PinResetListener(handler, 0)).create().apply {
                    setOnShowListener(DialogShowListener(view, this))
                    show()
                }
        }
    }

    override fun onSessionCreated() {
        (target as WeakReference<*>).get() as MainActivity?
    }

    override fun onVoiceRecognitionStopped() {
        ((target as WeakReference<*>).get() as MainActivity?)?.run {
            stopVoiceRecording()
        }
    }

    override fun getDataStrategy(options: Options): Int {
        return 2
    }

    /**
     * Drops one holder of the lock for key. Counting and map removal happen under this object's
     * monitor, and the unlock runs only after that monitor is released. Example: interestedThreads
     * 2 becomes 1 and the lock stays mapped; 1 becomes 0, the lock is removed and offered to the
     * pool.
     */
    fun releaseLock(key: String) {
        val holder = synchronized(this) {
            val found = (target as HashMap<String, WriteLock>)[key]
            Preconditions.checkNotNull(found, "Argument must not be null")
            val held = found as WriteLock
            val count = held.interestedThreads
            // Releasing more times than acquired fails here instead of driving the count below
            // zero.
            if (count < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: " + key
                        + ", interestedThreads: " + held.interestedThreads)
            }
            val remaining = count - 1
            held.interestedThreads = remaining
            if (remaining == 0) {
                val removed = (target as HashMap<String, WriteLock>).remove(key)
                // Checks that the key still mapped to the very lock whose count was just lowered.
                if (removed != held) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + held
                            + ", but actually removed: " + removed + ", safeKey: " + key)
                }
                val pool = payload as LockPool
                // The pool keeps at most 10 spare locks; beyond that the removed lock is simply
                // not kept.
                synchronized(pool.queue) {
                    if (pool.queue.size < 10) {
                        pool.queue.offer(removed)
                    }
                }
            }
            held
        }
        holder.lock.unlock()
    }

    /**
     * Sets the mark limit to the current buffer size while holding the stream's own lock.
     */
    override fun resetMarkLimit() {
        val stream = target as RecyclableInputStream
        synchronized(stream) {
            stream.markLimit = stream.buffer.size
        }
    }

    /**
     * Walks from the least recently used group toward the head and pops the newest value of the
     * first group that has one, returning null when every group is empty. Example: A (recent)
     * holds [x, y] and B (oldest) holds none; B is unlinked, removed from the map and its key
     * recycled, then y is returned from A.
     */
    fun pollLeastRecent(): Any? {
        val head = target as PoolEntry
        var last = head.prev
        while (true) {
            // Reaching the sentinel means the walk has passed every group.
            if (last.equals(head)) {
                return null
            }
            var removed: Any? = null
            val values = last.values
            val size = if (values != null) values.size else 0
            if (size > 0) {
                removed = last.values.removeAt(size - 1)
            }
            if (removed != null) {
                return removed
            }
            // Drop the now empty entry from the list and the map
            val prev = last.prev
            prev.next = last.next
            last.next.prev = prev
            val key = last.key
            (payload as HashMap<PoolKey, PoolEntry>).remove(key)
            key.recycle()
            // last keeps its own prev link after the splice, so this still steps to the next older
            // group.
            last = last.prev
        }
    }

    /**
     * For kind 16, lists each group from most to least recent with its value count, such as
     * GroupedLinkedMap( {k1:2}, {k2:0} ); other kinds use the default text from Object.
     */
    override fun toString(): String {
        when(kind) {
            16 -> {
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = target as PoolEntry
                var current = head.next
                var hasEntries = false
                while (!current.equals(head)) {
                    builder.append('{')
                    builder.append(current.key)
                    builder.append(':')
                    val values = current.values
                    builder.append(if (values != null) values.size else 0)
                    builder.append("}, ")
                    current = current.next
                    hasEntries = true
                }
                // Trims the comma and space after the last group; with no groups the result is
                // GroupedLinkedMap( followed by two spaces and a closing parenthesis.
                if (hasEntries) {
                    builder.delete(builder.length - 2, builder.length)
                }
                return builder.append(" )").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * After the confirmation dialog, the device is removed from the paired list, its id cleared
     * and the device saved, and the title goes back to disconnected.
     */
    override fun onSecretAccepted() {
        ((target as WeakReference<*>).get() as MainActivity?)?.let {
            MaterialAlertDialogBuilder(it).setTitle(it.tvDevice.name)
                .setMessage(it.getString(2131952023))
                .setPositiveButton(it.getString(R.string.ok), DismissDialogListener(2)).create().show()
            it.findViewById<TextView>(R.id.tvTitle).setText(R.string.disconnectedTo)
            val device = payload as TvDevice
            PairedTvDeviceList.getInstance(MyApplication.instance).apply {
                removeDevice(device)
                device.id = null
                MyApplication.sharedHelper.saveDevice(device)
            }
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedDrawable(source: ImageDecoder.Source, width: Int, height: Int, options: Options): DrawableResource {
            // The header listener receives the requested width, height and options; a result that
            // is not an AnimatedImageDrawable is rejected with an IOException.
            val drawable = ImageDecoder.decodeDrawable(source, DefaultOnHeaderDecodedListener(width, height, options))
            when {
                drawable !is AnimatedImageDrawable ->
                    throw IOException("Received unexpected drawable type for animated image, failing: $drawable")
            }
            return DrawableResource(drawable, 2)
        }

        @JvmStatic
        fun findSystemActivity(intent: Intent, activity: MainActivity): ResolveInfo? {
            val packs = activity.packageManager
            for (info in packs.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                try {
                    if ((packs.getApplicationInfo(info.activityInfo.packageName, 0).flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                        return info
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // Skip packages that cannot be looked up
                }
            }
            return null
        }

        @JvmStatic
        fun quoteJsStrings(vararg strings: String): ActivityResolver {
            try {
                val quoted = arrayOfNulls<ByteString>(strings.size)
                val sink = Buffer()
                for (index in strings.indices) {
                    val str = strings[index]
                    val replacements = JsonWriterBase.replacementChars
                    sink.writeByte(34)
                    val length = str.length
                    var persistStart = 0
                    // Runs of unescaped characters are copied in one write starting at
                    // persistStart. Example: for x, U+2028, y, the x is flushed at position 1, the
                    // escape written, persistStart set to 2, and y copied after the loop.
                    for (position in 0 until length) {
                        val c = str[position]
                        val replacement: String = when {
                            c < '\u0080' -> replacements[c.code] ?: continue
                            c == '\u2028' -> "\\u2028"
                            c == '\u2029' -> "\\u2029"
                            else -> continue
                        }
                        if (persistStart < position) {
                            sink.writeUtf8(str, persistStart, position)
                        }
                        sink.writeUtf8(replacement)
                        persistStart = position + 1
                    }
                    if (persistStart < length) {
                        sink.writeUtf8(str, persistStart, length)
                    }
                    sink.writeByte(34)
                    // Discards the opening quote, so each stored entry is the escaped text
                    // followed by the closing quote; reading the rest empties the buffer, so the
                    // next string starts from nothing.
                    sink.readByte()
                    quoted[index] = sink.readByteString(sink.size())
                }
                return ActivityResolver(14, strings.clone(), okio.Options.of(*quoted))
            } catch (e: IOException) {
                throw AssertionError(e)
            }
        }
    }
}
