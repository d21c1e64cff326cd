/*
 * Gathers unrelated top-level helpers: a channel factory chosen from capacity and overflow codes,
 * Parcel null-flag encoding, serial descriptor builders, range and index checks,
 * close-with-suppression, null-aware comparison, time-unit conversion, UTF-8 encoding, a
 * self-signed certificate, lazy-holder factories and reflective Glide module loading. The helpers
 * keep no shared state and most stand alone. loadGlideModule hands reflection failures to
 * unableToInstantiateModule, and the three descriptor builders apply the same blank-name check
 * before building.
 */
@file:JvmName("GeneralUtilsKt")
package app.util

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import bytes.ByteSequence
import channels.BufferChannel
import channels.ChannelDefaults
import channels.ConflatedChannel
import com.bumptech.glide.module.GlideModule
import core.Deferred
import core.LockedDeferred
import core.NotInitialized
import core.PublicationDeferred
import core.UnsafeDeferred
import descriptors.Descriptor
import descriptors.DescriptorBuilder
import descriptors.DescriptorImpl
import descriptors.SerialKind
import descriptors.StructureKinds
import functions.Producer
import functions.UnaryAction
import java.io.Closeable
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.security.KeyPair
import java.security.Security
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.OperatorCreationException
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import ranges.IntSpan
import text.StringChecks
import time.TimeUnitWrapper

/**
 * Always throws, but its return type is Unit, so callers must follow the call with their own throw
 * to end the branch.
 */
public fun unableToInstantiateModule(moduleClass: Class<*>, e: ReflectiveOperationException) {
    throw RuntimeException("Unable to instantiate GlideModule implementation for $moduleClass", e)
}

// Range from start up to, but not including, endExclusive.
public fun downTo(start: Int, endExclusive: Int): IntSpan {
    // Subtracting 1 from Int.MIN_VALUE would wrap around to Int.MAX_VALUE, so that single value
    // returns the empty span instead.
    if (endExclusive <= Int.MIN_VALUE) {
        return IntSpan.empty
    }
    // The constructor takes an inclusive last value and a step, so downTo(2, 5) passes last value
    // 4 and step 1.
    return IntSpan(start, endExclusive - 1, 1)
}

// Bit 0 of defaultsMask resets capacity to 0, bit 1 resets onBufferOverflow to 1.
public fun createChannel(capacity: Int, onBufferOverflow: Int, defaultsMask: Int): BufferChannel {
    var requestedCapacity = capacity
    var overflow = onBufferOverflow
    if ((defaultsMask and 1) != 0) {
        requestedCapacity = 0
    }
    if ((defaultsMask and 2) != 0) {
        overflow = 1
    }
    val channel: BufferChannel
    // Each mask bit is applied before this branching, so the mask overrides the passed value. For
    // example, capacity 5 with overflow 1 gives BufferChannel(5), and capacity 5 with overflow 3
    // gives ConflatedChannel(5, 3).
    if (requestedCapacity != -2) {
        if (requestedCapacity != -1) {
            channel = if (requestedCapacity != 0) {
                if (requestedCapacity != Int.MAX_VALUE) {
                    if (overflow == 1) {
                        BufferChannel(requestedCapacity)
                    } else {
                        ConflatedChannel(requestedCapacity, overflow)
                    }
                } else {
                    BufferChannel(Int.MAX_VALUE)
                }
            } else if (overflow == 1) {
                BufferChannel(0)
            } else {
                // Zero capacity with a non-default overflow still needs a slot to hold an element,
                // so this builds a conflated channel of size 1.
                ConflatedChannel(1, overflow)
            }
        } else {
            // With capacity -1, only overflow 1 is accepted, and it maps to ConflatedChannel(1,
            // 2).
            if (overflow != 1) {
                throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
            }
            channel = ConflatedChannel(1, 2)
        }
    } else if (overflow == 1) {
        channel = BufferChannel(ChannelDefaults.defaultCapacity)
    } else {
        channel = ConflatedChannel(1, overflow)
    }
    return channel
}

public fun <T> Parcel.readNullableParcelable(creator: Parcelable.Creator<T>): T? {
    // Expects the layout that writeNullableBundle writes: an int flag first, and the payload only
    // when the flag is nonzero.
    return if (readInt() != 0) {
        creator.createFromParcel(this)
    } else {
        null
    }
}

public fun Parcel.writeNullableBundle(bundle: Bundle?, flags: Int) {
    if (bundle != null) {
        // The flag must come before the payload, because the reader checks the int before it calls
        // the creator.
        writeInt(1)
        bundle.writeToParcel(this, flags)
    } else {
        writeInt(0)
    }
}

// True if any character is non-ASCII or a letter.
public fun hasLetters(text: String): Boolean {
    var found = false
    // Stops at the first match, so an empty string returns false. For example, "123" returns false
    // and "é" returns true because its code is 128 or above.
    for (i in 0 until text.length) {
        val ch = text[i]
        if (ch.code >= 128 || Character.isLetter(ch)) {
            found = true
            break
        }
    }
    return found
}

public fun buildClassSerialDescriptor(serialName: String, typeParameters: Array<Descriptor>, builderAction: UnaryAction): DescriptorImpl {
    if (StringChecks.isBlank(serialName)) {
        throw IllegalArgumentException("Blank serial names are prohibited")
    }
    val builder = DescriptorBuilder(serialName)
    // The action runs before the element count is read, so elementNames.size includes the elements
    // the action adds.
    builderAction.invoke(builder)
    return DescriptorImpl(serialName, StructureKinds.classKind, builder.elementNames.size, typeParameters.asList(), builder)
}

public fun createSerialDescriptor(serialName: String, typeParameters: Array<Descriptor>): DescriptorImpl {
    if (StringChecks.isBlank(serialName)) {
        throw IllegalArgumentException("Blank serial names are prohibited")
    }
    val builder = DescriptorBuilder(serialName)
    // Without a builder action, the element count is whatever a fresh DescriptorBuilder already
    // holds.
    return DescriptorImpl(serialName, StructureKinds.classKind, builder.elementNames.size, typeParameters.asList(), builder)
}

public fun buildSerialDescriptor(serialName: String, kind: SerialKind, typeParameters: Array<Descriptor>, builderAction: UnaryAction): DescriptorImpl {
    if (StringChecks.isBlank(serialName)) {
        throw IllegalArgumentException("Blank serial names are prohibited")
    }
    // Class descriptors are refused here so that they go through buildClassSerialDescriptor.
    if (kind == StructureKinds.classKind) {
        throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
    }
    val builder = DescriptorBuilder(serialName)
    builderAction.invoke(builder)
    return DescriptorImpl(serialName, kind, builder.elementNames.size, typeParameters.asList(), builder)
}

public fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
    // Bounds are checked before order, so fromIndex -1 with toIndex -2 raises
    // IndexOutOfBoundsException. A case such as fromIndex 3, toIndex 2, size 5 raises
    // IllegalArgumentException instead. Equal indices pass, since they form an empty range.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    } else if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

/**
 * A null closeable is a no-op.
 */
public fun closeFinally(closeable: Closeable?, cause: Throwable?) {
    if (closeable != null) {
        if (cause == null) {
            // With no pending exception, any failure from close propagates to the caller.
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                // Attaching the close failure to the pending exception keeps that exception as the
                // one the caller sees.
                cause.addSuppressed(closeException)
            }
        }
    }
}

public fun coerceInLong(value: Long, minimum: Long, maximum: Long): Long {
    // An empty range throws even when the value would fit. For example, 15 in the range 0 to 10
    // returns 10, and -3 returns 0.
    if (minimum > maximum) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
    } else if (value < minimum) {
        return minimum
    } else {
        if (value > maximum) {
            return maximum
        }
        return value
    }
}

// Nulls sort before any non-null value.
public fun <T : Comparable<*>> T?.compareValuesNullable(other: T?): Int {
    // The identity check also covers both values being null, which returns 0.
    if (this === other) {
        return 0
    }
    if (this == null) {
        return -1
    }
    if (other == null) {
        return 1
    }
    @Suppress("UNCHECKED_CAST")
    return (this as Comparable<Any>).compareTo(other)
}

public fun convertDurationDouble(value: Double, sourceUnit: TimeUnitWrapper, targetUnit: TimeUnitWrapper): Double {
    // factor is the number of target units in one source unit. For example, seconds to
    // milliseconds gives 1000, so 2.5 becomes 2500.0.
    val factor = targetUnit.timeUnit.convert(1L, sourceUnit.timeUnit)
    return if (factor > 0L) {
        value * factor
    } else {
        // Going from a finer to a coarser unit gives a factor of 0, so this divides by the reverse
        // ratio instead. For example, 1500 milliseconds becomes 1.5 seconds rather than 0.
        value / sourceUnit.timeUnit.convert(1L, targetUnit.timeUnit)
    }
}

public fun convertDurationLong(value: Long, sourceUnit: TimeUnitWrapper, targetUnit: TimeUnitWrapper): Long {
    // The conversion takes a whole-number Long, so any fraction is dropped. For example, 1500
    // milliseconds becomes 1 second.
    return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
}

public fun String.encodeUtf8(): ByteSequence {
    val bytes = toByteArray(Charsets.UTF_8)
    val sequence = ByteSequence(bytes)
    // The bytes and the cached text both come from this one string, so the two agree.
    sequence.textCache = this
    return sequence
}

@Throws(CertificateException::class, OperatorCreationException::class)
public fun createSelfSignedCertificate(keys: KeyPair): X509Certificate {
    val calendar = Calendar.getInstance()
    // Calendar.set with a year, month and day keeps the current time-of-day fields, so both bounds
    // carry the time of the call.
    calendar.set(2009, Calendar.JANUARY, 1)
    val notBefore = Date(calendar.getTimeInMillis())
    calendar.set(2099, Calendar.JANUARY, 1)
    val notAfter = Date(calendar.getTimeInMillis())
    // The serial number comes from the call time, so certificates built within the same
    // millisecond share a serial number.
    val serialNumber = BigInteger.valueOf(Math.abs(System.currentTimeMillis()))
    // Adding a provider that is already installed is ignored by the JCA, so repeated calls do not
    // stack providers.
    Security.addProvider(BouncyCastleProvider())
    // The subject and the issuer are the same principal, and the certificate is signed with the
    // pair's own private key, which makes it self-signed. The RSA signature algorithm requires an
    // RSA key pair.
    val holder: X509CertificateHolder = JcaX509v3CertificateBuilder(X500Principal("CN=androidtv/livingTV"), serialNumber, notBefore, notAfter, X500Principal("CN=androidtv/livingTV"), keys.public).build(JcaContentSignerBuilder("SHA256WithRSAEncryption").build(keys.private))
    return JcaX509CertificateConverter().setProvider(BouncyCastleProvider()).getCertificate(holder)
}

public fun Uri?.isMediaContentUri(): Boolean {
    // A null Uri returns false. The scheme and authority must match exactly.
    return this != null && "content" == getScheme() && "media" == getAuthority()
}

public fun createSharingStrategy(mode: LazyThreadSafetyMode, initializer: Producer): Deferred {
    val ordinal = mode.ordinal
    val deferred: Deferred
    // Ordinals follow LazyThreadSafetyMode: SYNCHRONIZED gives LockedDeferred, PUBLICATION gives
    // PublicationDeferred and NONE gives UnsafeDeferred.
    if (ordinal != 0) {
        val uninitialized = NotInitialized.instance
        if (ordinal != 1) {
            if (ordinal != 2) {
                throw NoWhenBranchMatchedException()
            }
            val unsafe = UnsafeDeferred()
            deferred = unsafe
            unsafe.initializer = initializer
            // Starting from the NotInitialized marker shows that the initializer has not run yet.
            unsafe.value = uninitialized
        } else {
            val publication = PublicationDeferred()
            deferred = publication
            publication.initializer = initializer
            publication.value = uninitialized
        }
    } else {
        deferred = LockedDeferred(initializer)
    }
    return deferred
}

public fun createLazy(initializer: Producer): LockedDeferred {
    // Gives the same holder that createSharingStrategy builds for ordinal 0.
    return LockedDeferred(initializer)
}

public fun loadGlideModule(className: String): GlideModule {
    val moduleClass: Class<*>
    try {
        moduleClass = Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw IllegalArgumentException("Unable to find GlideModule implementation", e)
    }
    val instance: Any
    try {
        instance = moduleClass.getDeclaredConstructor().newInstance()
    } catch (e: InstantiationException) {
        unableToInstantiateModule(moduleClass, e)
        // This line is never reached, since the call above always throws. The throw ends the
        // branch with no value, so instance is definitely assigned after the try.
        throw NullPointerException()
    } catch (e: IllegalAccessException) {
        unableToInstantiateModule(moduleClass, e)
        throw NullPointerException()
    } catch (e: NoSuchMethodException) {
        unableToInstantiateModule(moduleClass, e)
        throw NullPointerException()
    } catch (e: InvocationTargetException) {
        unableToInstantiateModule(moduleClass, e)
        throw NullPointerException()
    }
    if (instance is GlideModule) {
        return instance
    }
    // A class that loads and instantiates but is no GlideModule ends in this exception.
    throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
}
