package max

import java.io.File
import java.io.Writer
import java.util.Locale

/**
 * Writes a line for each file under [dir], its path after [prefix] and its size, and a line for
 * each folder before its contents; returns the bytes of the files listed.
 */
fun Writer.writeFileList(dir: File, prefix: String): Long {
  var total = 0L
  for (file in dir.listFiles().orEmpty().sortedBy { it.name }) {
    val path = "$prefix/${file.name}"
    if (file.isDirectory) {
      write("$path/\n")
      total += writeFileList(file, path)
    } else {
      write("$path ${file.length()}\n")
      total += file.length()
    }
  }
  return total
}

/** A byte count in the largest unit that keeps it at 1 or more: 512 B, 1.5 KB, 2.0 MB, ... */
fun Long.formatBytes(): String {
  if (this < 1024) return "$this B"
  var value = this / 1024.0
  var unit = 0
  while (value >= 1024 && unit < 3) {
    value /= 1024
    unit++
  }
  return String.format(Locale.ROOT, "%.1f %s", value, arrayOf("KB", "MB", "GB", "TB")[unit])
}
