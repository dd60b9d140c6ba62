#!/usr/bin/env bash
# Unzips each AAR copied to TARGET/libraries into TARGET/aars/NAME and its classes (classes.jar and
# libs/*.jar) into TARGET/classes; the test-only AARs go to TARGET/test-aar-classes instead.
# Then remaps the kotlin-android-extensions compiler plugin from the shaded IntelliJ packages to
# the plain ones that kotlin-maven-plugin's compiler uses.
set -euo pipefail
t=$1
rm -rf "$t/aars" "$t/test-aar-classes"
mkdir -p "$t/aars" "$t/classes" "$t/test-aar-classes"
for aar in "$t"/libraries/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$t/aars/$name"
  case $name in monitor|tracing) out=$t/test-aar-classes ;; *) out=$t/classes ;; esac
  for jar in "$t/aars/$name/classes.jar" "$t/aars/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
done
# monitor's Kotlin module metadata is newer than kotlinc 1.7 reads.
rm -f "$t"/test-aar-classes/META-INF/*.kotlin_module
java -cp "$t/libraries/asm.jar:$t/libraries/asm-commons.jar" "$(dirname "$0")/Remap.java" \
  "$t/libraries/kotlin-android-extensions.jar" "$t/kotlin-android-extensions.jar"
