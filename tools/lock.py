# Flatten the resolved tree of tools/deps-input into a lock list for aars/pom.xml (between LOCK markers):
# every groupId:artifactId once, at its highest version, typed by its POM's packaging, each with exclusions *:*.
import re, sys, os
t_only_aar=len(sys.argv)>3
tree=open(sys.argv[1]).read(); target=sys.argv[2]
def vkey(v): return [(0,int(p),'') if p.isdigit() else (-1,0,p) for p in re.split(r'[.-]',v)]
seen={}
for g,a,t,v in re.findall(r'([\w.\-]+):([\w.\-]+):(jar|aar):([\w.\-]+):(?:compile|runtime|provided)',tree):
    seen.setdefault((g,a),set()).add(v)
m2=os.path.expanduser('~/.m2/repository')
out=[]
main=set(re.findall(r'<groupId>(.*?)</groupId><artifactId>(.*?)</artifactId>',open(sys.argv[3]).read())) if len(sys.argv)>3 else set()
for (g,a),vs in sorted(seen.items()):
    v=max(vs,key=vkey)
    if (g,(a+'-android')) in seen or (g,(a+'-jvm')) in seen: continue   # KMP root: only points at -android/-jvm
    if a=='kotlin-stdlib-common' or (g,a) in main: continue
    if t_only_aar and g.startswith('org.robolectric'): continue   # the app names robolectric itself                               # no jar in Kotlin 2.x
    if g.startswith('org.jetbrains.androidx') or a.endswith('-desktop'): continue   # Compose-Multiplatform/desktop twins of AndroidX (koin names them)
    if a in ('xpp3','stax','stax-api'): continue   # simple-xml's parsers: Android and the JDK have their own
    if g=='com.android.support': continue   # old support library, not on Maven Central (photoview names it; AndroidX covers it)
    pom=open(f"{m2}/{g.replace('.','/')}/{a}/{v}/{a}-{v}.pom").read()
    pk=re.search(r'<packaging>(\w+)</packaging>',pom); pk=pk.group(1) if pk else 'jar'
    if pk=='pom': continue
    t='aar' if pk=='aar' else 'jar'
    out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'+(f'<type>aar</type>' if t=='aar' else '')+'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
p=open(target).read()
p=re.sub(r'<!-- LOCK -->.*<!-- /LOCK -->','<!-- LOCK -->\n'+'\n'.join(out)+'\n    <!-- /LOCK -->',p,flags=re.S)
open(target,'w').write(p)
print(len(out),'entries,', sum('aar' in o for o in out),'aar')
