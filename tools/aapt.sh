#!/bin/bash
# Android resources and AAR classes for a Maven build without the Android SDK.
# Run by exec-maven-plugin in generate-sources, from the project folder, after
# maven-dependency-plugin has copied every AAR to target/aar/<group path>/<artifact>/<version>/.
#   1. each AAR unpacked beside itself (x.aar -> x/), its classes.jar (and libs/*.jar) into
#      target/classes: on the class path of kotlinc, javac, surefire and exec:exec alike;
#   2. public.xml made from the hand-written top-level R$<type> classes (their ids are fixed);
#   3. aapt (Debian's, v1) on src/main/res + every AAR's res/ + that public.xml: R.java for the
#      manifest's package, every AAR package and every app package that uses an R of its own,
#      into target/generated-sources/r; the binary resources in target/resources.ap_;
#      a package with hand-written R$<type> classes gets an R without those <type>s;
#   4. com/android/tools/test_config.properties for Robolectric into target/test-classes.
# Usage: tools/aapt.sh FRAMEWORK   (a jar or APK holding API <= 34 framework resources.arsc)
set -euo pipefail
FRAMEWORK=$1
T=target AAR=target/aar GEN=target/generated-sources/r SRC=src/main/java
RES=src/main/res MANIFEST=src/main/AndroidManifest.xml ASSETS=src/main/assets APK=target/resources.ap_
PUBRES=target/generated-res
mkdir -p $T/classes $T/test-classes/com/android/tools $PUBRES/values
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt" >&2; exit 1; }

# What aapt2 (the AARs' own build) accepts and aapt1 does not, rewritten in the AAR's res/:
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <macro name="m">v</macro>, @macro/m -> v inlined (material >= 1.7)
#   <attr name="android:x" format="f"/> -> <attr name="android:x"/> (a redefinition for aapt1)
#   "@id/x"                             -> "@+id/x" (aapt1 wants an id declared before use)
#   <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction" ...> (material)
aapt2_to_aapt1() {
  local res=$1 macros
  macros=$(find "$res" -path '*/values*/*.xml' -print0 |
    xargs -0 -r perl -ne 'print "$1\t$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g')
  find "$res" -name '*.xml' -print0 | MACROS="$macros" xargs -0 -r perl -pi -e '
    BEGIN { %m = map { split /\t/, $_, 2 } split /\n/, $ENV{MACROS} }
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id name="([^"]+)">\s*</id>}{<item type="id" name="$1"/>}g;
    s{^\s*<macro name="[^"]+">[^<]*</macro>\s*$}{}g;
    s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;
    s{<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?\s*/>}{<attr name="$2"/>}g;
    s{"\@id/}{"\@+id/}g;
    s{<dimen name="([^"]+)">([0-9.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
}

# 1. AARs unpacked, their classes into target/classes (again only when an AAR changed)
stamp=$T/classes/.aar-classes
aars=$(find $AAR -name '*.aar' | sort)
if [ ! -e $stamp ] || [ "$(cat $stamp)" != "$aars" ] || [ -n "$(find $AAR -name '*.aar' -newer $stamp | head -1)" ]; then
  find $AAR -name '*.aar' | while read -r aar; do
    d=${aar%.aar}; rm -rf "$d"
    unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? = 11 ]
    if [ -d "$d/res" ]; then aapt2_to_aapt1 "$d/res"; fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
    done
  done
  rm -f $T/classes/META-INF/MANIFEST.MF
  echo "$aars" > $stamp
fi
# SmartRefreshLayout's AARs are built against the support library: point them at AndroidX
python3 tools/jetify.py $T/classes/com/scwang

pkg_of() { sed -n 's/^ *package  *\([A-Za-z0-9_.]*\).*/\1/p' "$1" | head -1; }
main_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $MANIFEST | head -1)

# hand-written top-level R$<type> classes: their packages and types
declare -A handwritten=()
hwfiles=$(find $SRC -name 'R$*.java' -o -name 'R$*.kt' | sort)
for f in $hwfiles; do
  t=$(basename "$f"); t=${t#R\$}; t=${t%.*}
  p=$(pkg_of "$f"); handwritten[$p]="${handwritten[$p]:-} $t"
done

# app packages that need an R: imported as x.y.R, or R.<type>.<name> used without an import
declare -A want=()
for p in $(grep -rhE '^import +[A-Za-z0-9_.]+\.R( +as +[A-Za-z0-9_]+)? *;? *$' $SRC | sed -E 's/^import +//; s/\.R( +as +[A-Za-z0-9_]+)? *;? *$//'); do want[$p]=1; done
for f in $(grep -rlE '(^|[^.A-Za-z0-9_$])R\.[a-z]+\.' $SRC); do
  grep -qE '^import +[A-Za-z0-9_.]+\.R( +as +[A-Za-z0-9_]+)? *;? *$' "$f" || want[$(pkg_of "$f")]=1
done

# AARs: resource dirs (after the app's: the first -S wins), the packages of those that use R
libres=() extra=()
declare -A rtxt=()
for m in $(find $AAR -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && libres+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1); extra+=("$p"); rtxt[$p]="${rtxt[$p]:-} $d/R.txt"
  fi
done
for p in "${!want[@]}"; do
  [ "$p" = "$main_pkg" ] || [ -n "${handwritten[$p]:-}" ] || extra+=("$p")
done

# the names that res defines, one "type name" a line: a hand-written name that res lacks stays out of public.xml
defined=$T/res-names.txt
{ find $RES -mindepth 2 -maxdepth 2 -type f ! -path '*/values*' | sed -E 's|.*/([a-z]+)(-[^/]*)?/([^/.]+)(\.9)?\.[a-z]+$|\1 \3|'
  cat $RES/values*/*.xml 2>/dev/null | perl -ne 'print "$1 $2\n" while /<(string|color|dimen|style|array|string-array|integer-array|bool|integer|plurals|attr|declare-styleable)\s+name="([^"]+)"/g;
    print "$2 $1\n" while /<item\s+name="([^"]+)"\s+type="([a-z]+)"/g; print "$1 $2\n" while /<item\s+type="([a-z]+)"\s+name="([^"]+)"/g' |
    sed -E 's/^(string-array|integer-array) /array /'
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' $RES 2>/dev/null || true; } | sed 's|@+id/|id |'
} | awk '{ gsub(/\./, "_", $2); print $1 " " $2 }' | sort -u > $defined

# 2. public.xml: every constant of a hand-written R$<type> that res defines keeps its number
declare -A style=()
for n in $(cat $RES/values*/*.xml $(find $AAR -path '*/res/values/values.xml') 2>/dev/null |
           grep -oE '<style name="[^"]+"' | cut -d'"' -f2); do style[${n//./_}]=$n; done
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for f in $hwfiles; do
    t=$(basename "$f"); t=${t#R\$}; t=${t%.*}
    perl -ne 'if (/\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/) { my ($n, $v) = ($1, $2);
      printf "%s 0x%08x\n", $n, ($v =~ /^0x/i ? hex $v : $v) }' "$f" |
    awk -v t="$t" 'FILENAME == ARGV[1] { ok[$0] = 1; next } (t " " $1) in ok' $defined - |
    while read -r n id; do
      [ "$t" = style ] && n=${style[$n]:-$n}
      echo "  <public type=\"$t\" name=\"$n\" id=\"$id\"/>"
    done
  done | sort -u
  echo '</resources>'; } > $PUBRES/values/public.xml.new
cmp -s $PUBRES/values/public.xml.new $PUBRES/values/public.xml || mv $PUBRES/values/public.xml.new $PUBRES/values/public.xml
rm -f $PUBRES/values/public.xml.new

# 3. aapt, when an input or the set of R packages changed
sig=$(printf '%s\n' "$FRAMEWORK" "${extra[@]}" "${!handwritten[@]}" "${handwritten[@]}" | sort | tr '\n' ' ')
assets=(); [ -d $ASSETS ] && assets=(-A $ASSETS)
if [ ! -e $APK ] || [ "$(cat $T/aapt.sig 2>/dev/null)" != "$sig" ] ||
   [ -n "$(find $RES $MANIFEST $stamp $PUBRES/values/public.xml ${assets[1]:-} -newer $APK | head -1)" ]; then
  rm -rf $GEN && mkdir -p $GEN
  cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
    -M $MANIFEST -S $RES "${libres[@]}" -S $PUBRES "${assets[@]}" -I "$FRAMEWORK"
    -J $GEN --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $APK)
  printf '%q ' "${cmd[@]}" > $T/aapt.cmd
  "${cmd[@]}"
  # the R of a package with hand-written R$<type>s: the manifest package's R without those types
  main_r=$GEN/${main_pkg//.//}/R.java
  cp "$main_r" $T/R.java.full
  trimmed=()
  for p in "${!handwritten[@]}"; do
    [ -n "${want[$p]:-}" ] || [ "$p" = "$main_pkg" ] || continue
    trimmed+=("$p")
    mkdir -p "$GEN/${p//.//}"
    awk -v pkg="$p" -v drop="${handwritten[$p]}" '
      BEGIN { n = split(drop, d, " "); for (i = 1; i <= n; i++) skip[d[i]] = 1 }
      /^package / { print "package " pkg ";"; next }
      /^    public static final class [A-Za-z_]+ \{/ { if ($5 in skip) { cut = 1; next } }
      cut { if ($0 == "    }") cut = 0; next }
      { print }' $T/R.java.full > "$GEN/${p//.//}/R.java"
  done
  # an AAR's R keeps only the symbols of its R.txt (as the Android Gradle plugin does); no javadoc
  for f in $(find $GEN -name R.java); do
    p=$(pkg_of "$f")
    awk 'FILENAME != "-" { if ($1 == "int" || $1 == "int[]") keep[$2 " " $3] = 1; next }
      /^ *\/\*\*/ { c = 1 }  c { if (/\*\//) c = 0; next }
      /^    public static final class / { type = $5; print; next }
      arr { if (k) print; if (/};/) arr = 0; next }
      /^ *@Deprecated *$/ { dep = dep $0 "\n"; next }
      /^        public static final int/ { name = $5; sub(/=.*/, "", name)
        k = !filter || ((type " " name) in keep); if ($4 == "int[]" && !/};/) arr = 1
        if (k) printf "%s%s\n", dep, $0; dep = ""; next }
      { print }' filter=$([ -n "${rtxt[$p]:-}" ] && echo 1 || echo 0) ${rtxt[$p]:-} - < "$f" > "$f.tmp"
    mv "$f.tmp" "$f"
  done
  echo "$sig" > $T/aapt.sig
  echo "aapt: $APK; R for $main_pkg and ${#extra[@]} more packages; R without hand-written types for: ${trimmed[*]:-none}"
fi

# 4. Robolectric's "build system API" (binary resources): Robolectric 4.18 reads these three keys
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$APK
android_custom_package=$main_pkg
EOF
