#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build>/aars, puts their classes into <build>/classes (Maven puts no
# AAR on a class path), then runs Debian's aapt (v1) on the app's res/ and on the AARs' res/: it
# writes R for the app and each library into <build>/generated-sources/r, and the resource package
# <build>/resources.ap_ (assets added) that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
build=${1:-target}
gen=$build/generated-sources/r
mkdir -p "$gen" "$build/classes"
for f in "$build"/aars/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && continue
  python3 -m zipfile -e "$f" "$d"
  python3 -m zipfile -e "$d/classes.jar" "$build/classes"
done
res=(); pkgs=()
for d in "$build"/aars/*/; do
  [ -d "$d/res" ] || continue
  if [ ! -f "$d/.aapt-fixed" ]; then # three rewrites that aapt v1 needs in the newer libraries' res/
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
      -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    touch "$d/.aapt-fixed"
  fi
  res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg") # the first commit's androidx/cardview/R.java stands
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  -F "$build/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# aapt refuses asset names that are not ASCII (the stroke-order files are named after their character)
python3 - "$build/resources.ap_" src/main/assets <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a", zipfile.ZIP_STORED) as ap:
    for top, _, files in os.walk(sys.argv[2]):
        for f in files:
            path = os.path.join(top, f)
            ap.write(path, "assets/" + os.path.relpath(path, sys.argv[2]))
PY
