#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars: their classes go to target/classes (the
# compile and test class path), their resources are packaged with the app's by Debian's aapt v1, which
# writes the app's R, an R for each library package and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/rtxt
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/rtxt $T/test-classes/com/android/tools
first=() rest=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] || continue
  # What aapt v1 rejects in these libraries: <id/> items, a format on android: attrs, forward @id refs.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]+"#\1#g' -e 's#<attr format="[^"]+" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  case "$d" in */material-*) first+=(-S "$d/res") ;; *) rest+=(-S "$d/res") ;; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${first[@]}" "${rest[@]}" -A src/main/assets -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --output-text-symbols $T/rtxt
# Library code reads its own R: write one per library package with the app's final ids.
python3 - <<'PY'
import glob, os, re
ids = {}
for line in open('target/rtxt/R.txt'):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    ids[typ, name] = (kind, value)
for d in glob.glob('target/aar/*'):
    rtxt = d + '/R.txt'
    if not os.path.isfile(rtxt):
        continue
    pkg = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
    types = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            kind, value = ids[parts[1], parts[2]]
            types.setdefault(parts[1], set()).add('public static final %s %s = %s;' % (kind, parts[2], value))
    if not types:
        continue
    out = 'target/generated-sources/r/' + pkg.replace('.', '/')
    os.makedirs(out, exist_ok=True)
    with open(out + '/R.java', 'w') as f:
        f.write('package %s;\npublic final class R {\n' % pkg)
        for typ, fields in sorted(types.items()):
            f.write('public static final class %s {\n%s\n}\n' % (typ, '\n'.join(sorted(fields))))
        f.write('}\n')
PY
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.seltelix.earthquake
PROPS
