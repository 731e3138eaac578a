/*
 * Checks small library-style helpers on the plain JVM: a take-while iterable and its adapter,
 * array type printing and equality, the empty type substitution, signature rendering matched
 * against kotlin-reflect's own toString, and the empty Parameters value.
 */
package max

import kotlin.reflect.KCallable
import kotlin.reflect.full.declaredMemberExtensionFunctions
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Holds one member extension and one property, so each single() lookup below finds exactly one
 * member.
 */
private class RenderHost {
  fun String.shout(times: Int): String = repeat(times)
  var level: Int = 0
}

class KotlinLibraryCopiesTest {
  @Test
  fun filteredIterableStopsAtTheFirstFailingElementAndAdapterIteratesIt() {
    val read = mutableListOf<Int>()
    val source = Traversable { listOf(1, 2, 5, 3, 1).iterator() }
    // The predicate logs each element it sees: 1 and 2 pass, 5 fails and ends the walk, so 3 and
    // the last 1 are never read and the log stays [1, 2, 5].
    val taken = FilteredIterable(source) { n: Int -> read.add(n); n < 4 }
    assertEquals(listOf(1, 2), IterableAdapter(taken).toList())
    assertEquals(listOf(1, 2, 5), read)
    // A fresh iterator restarts the source; after 2, hasNext must answer false and next must throw
    // NoSuchElementException.
    val it = taken.iterator()
    assertEquals(1, it.next())
    assertTrue(it.hasNext())
    assertEquals(2, it.next())
    assertFalse(it.hasNext())
    assertTrue(runCatching { it.next() }.exceptionOrNull() is NoSuchElementException)
  }

  @Test
  fun arrayTypePrintsOneWrapperPerDimensionAndComparesBoth() {
    val string = ClassId.topLevel(FqName("kotlin.String"))
    assertEquals("kotlin/Array<kotlin/Array<kotlin/String>>", ArrayType(string, 2).toString())
    assertEquals("kotlin/String", ArrayType(string, 0).toString())
    // Equality and hash codes come from the class id value and the dimension, so separately built
    // ids compare equal.
    assertEquals(ArrayType(string, 1), ArrayType(ClassId.topLevel(FqName("kotlin.String")), 1))
    assertEquals(ArrayType(string, 1).hashCode(), ArrayType(ClassId.topLevel(FqName("kotlin.String")), 1).hashCode())
    assertNotEquals(ArrayType(string, 1), ArrayType(string, 2))
  }

  @Test
  fun emptyTypeSubstitutionSubstitutesNothing() {
    assertNull(TypeSubstitution.EMPTY.get(null))
    assertTrue(TypeSubstitution.EMPTY.isEmpty)
    assertEquals("Empty TypeSubstitution", TypeSubstitution.EMPTY.toString())
    // A subclass returning null for every key still reports isEmpty false, so isEmpty isn't
    // derived from get.
    val other = object : TypeSubstitution() { override fun get(key: kotlin.reflect.jvm.internal.impl.types.KotlinType?) = null }
    assertFalse(other.isEmpty)
  }

  /**
   * Calls getDescriptor on the callable's runtime class through Java reflection, since the
   * KCallable interface doesn't declare it.
   */
  private fun descriptorOf(c: KCallable<*>): Any = c.javaClass.getMethod("getDescriptor").invoke(c)

  @Test
  fun signaturesRenderLikeKotlinReflectDispatchReceiverFirst() {
    val shout = RenderHost::class.declaredMemberExtensionFunctions.single()
    val rendered = FunctionSignatureRenderer.INSTANCE.renderFunction(descriptorOf(shout) as FunctionDescriptor)
    // Dispatch receiver first, extension receiver in parentheses, and the text must match
    // kotlin-reflect's own toString.
    assertEquals("fun max.RenderHost.(kotlin.String.)shout(kotlin.Int): kotlin.String", rendered)
    assertEquals(shout.toString(), rendered)
    val level = RenderHost::class.declaredMemberProperties.single()
    assertEquals("var max.RenderHost.level: kotlin.Int",
      FunctionSignatureRenderer.INSTANCE.renderProperty(descriptorOf(level) as PropertyDescriptor))
  }

  @Test
  fun emptyParametersIterateNothingAndEqualTheShared() {
    val parameters = Parameters()
    assertFalse(parameters.iterator().hasNext())
    assertEquals(Parameters.EMPTY, parameters)
    assertEquals(Parameters.EMPTY.hashCode(), parameters.hashCode())
    assertEquals("Parameters(entries={})", parameters.toString())
    assertTrue(Parameters.Builder(parameters).entries.isEmpty())
  }
}
