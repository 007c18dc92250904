#!/usr/bin/env python3
"""Build step (generate-sources): what the Android Gradle plugin would do for this Maven build.

Unpacks each AAR that maven-dependency-plugin copied to target/aar (classes into target/classes),
makes the library resources readable for Debian's aapt v1, links them with src/main/res in one
aapt run, writes com.aldatix.R and each library's R with the linked values, and the
test_config.properties that points Robolectric at the linked resource package.
Usage: link_resources.py ANDROID_ALL_14_JAR   (run from the project's root)
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.aldatix'
ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(TARGET, 'aar')
TEST_AAR_DIR = os.path.join(TARGET, 'aar-test')
TEST_CLASSES = os.path.join(TARGET, 'test-classes')
WORK = os.path.join(TARGET, 'aar-unpacked')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'aapt')
OUT = os.path.join(TARGET, 'aapt')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')


def fix_values(text):
    """Rewrites of newer resource syntax that aapt v1 does not take."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr [^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def unpack(aar, classes=CLASSES):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(WORK, name)
    stamp = os.path.join(dest, '.stamp')
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        open(stamp, 'w').close()
    return dest


def prepare_res(dest):
    """Copies an AAR's res/ with the rewrites aapt v1 needs; returns the folder or None."""
    res = os.path.join(dest, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        return None
    fixed = os.path.join(dest, 'res-aapt1')
    if os.path.isdir(fixed):
        return fixed
    macros = {}
    for folder in os.listdir(res):
        if folder.startswith('values'):
            for f in os.listdir(os.path.join(res, folder)):
                text = open(os.path.join(res, folder, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        if re.search(r'-v(3[5-9]|[4-9]\d)\b', folder):
            continue
        os.makedirs(os.path.join(fixed, folder))
        for f in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, f)
            dst = os.path.join(fixed, folder, f)
            if not f.endswith('.xml'):
                shutil.copy(src, dst)
                continue
            text = open(src, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
            if folder.startswith('values'):
                text = fix_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(dst, 'w', encoding='utf-8').write(text)
    return fixed


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, keys, linked):
    by_type = {}
    for key in keys:
        if key in linked:
            by_type.setdefault(key[0], []).append(key[1])
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for name in sorted(by_type[rtype]):
            jtype, value = linked[(rtype, name)]
            lines.append('    public static final %s %s = %s;' % (jtype, name, value))
        lines.append('  }')
    lines.append('}')
    folder = os.path.join(GEN, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def add_navigation(r_java, linked):
    """aapt v1 has no navigation type: the graphs link from res/xml, and R.navigation repeats
    R.xml's values for the xml files whose root element is <navigation>."""
    folder = os.path.join(APP_RES, 'xml')
    names = []
    for f in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        text = open(os.path.join(folder, f), encoding='utf-8').read()
        if f.endswith('.xml') and re.match(r'\s*(<\?.*?\?>\s*|<!--.*?-->\s*)*<navigation[\s>]', text, re.S):
            names.append(f[:-4])
    lines = ['    public static final class navigation {']
    lines += ['        public static final int %s=%s;' % (n, linked[('xml', n)][1]) for n in names]
    text = open(r_java, encoding='utf-8').read().rstrip()
    open(r_java, 'w', encoding='utf-8').write(text[:-1] + '\n'.join(lines + ['    }', '}']) + '\n')


def main():
    android_all_14 = sys.argv[1]
    for d in (WORK, CLASSES, TEST_CLASSES, OUT):
        os.makedirs(d, exist_ok=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    libraries = []
    for aar in sorted(os.listdir(AAR_DIR)):
        if not aar.endswith('.aar'):
            continue
        dest = unpack(os.path.join(AAR_DIR, aar))
        manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        libraries.append((package, dest, prepare_res(dest)))
    for aar in sorted(os.listdir(TEST_AAR_DIR)):
        if aar.endswith('.aar') and not os.path.exists(os.path.join(AAR_DIR, aar)):
            unpack(os.path.join(TEST_AAR_DIR, aar), TEST_CLASSES)
    command = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
               '-M', MANIFEST, '-S', APP_RES]
    for _, _, res in libraries:
        if res:
            command += ['-S', res]
    if os.path.isdir(ASSETS):
        command += ['-A', ASSETS]
    command += ['-I', FRAMEWORK_RES, '-I', android_all_14, '--custom-package', APP_PACKAGE,
                '-J', GEN, '--output-text-symbols', OUT,
                '-F', os.path.join(OUT, 'resources.ap_')]
    result = subprocess.run(command, capture_output=True, text=True)
    noise = re.compile(r'ResourceType W|Package not found for resource')
    sys.stderr.write(''.join(l for l in result.stderr.splitlines(True) if not noise.search(l)))
    if result.returncode:
        sys.exit(result.returncode)
    app_r = os.path.join(GEN, *APP_PACKAGE.split('.'))
    os.makedirs(app_r)
    os.replace(os.path.join(GEN, 'R.java'), os.path.join(app_r, 'R.java'))
    linked = read_symbols(os.path.join(OUT, 'R.txt'))
    add_navigation(os.path.join(app_r, 'R.java'), linked)
    keys_by_package = {}
    for package, dest, _ in libraries:
        r_txt = os.path.join(dest, 'R.txt')
        if package != APP_PACKAGE and os.path.exists(r_txt):
            keys_by_package.setdefault(package, set()).update(read_symbols(r_txt))
    for package, keys in keys_by_package.items():
        write_r(package, keys, linked)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_merged_resources=%s\n' % APP_RES)
        f.write('android_merged_assets=%s\n' % ASSETS)
        f.write('android_resource_apk=%s\n' % os.path.join(OUT, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
