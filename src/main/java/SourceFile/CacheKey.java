package SourceFile;

import java.util.Objects;

/**
 * The key of a cached result setting: the setting and the evaluation it is read for. Keys with
 * the same setting and evaluation are equal.
 */
public final class CacheKey {
    public final Evaluation evaluation;
    public final Setting setting;

    public CacheKey(Evaluation evaluation, Setting setting) {
        this.evaluation = evaluation;
        this.setting = setting;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheKey)) return false;
        CacheKey other = (CacheKey) o;
        return Objects.equals(evaluation, other.evaluation) && Objects.equals(setting, other.setting);
    }

    @Override
    public int hashCode() {
        return Objects.hash(evaluation, setting);
    }

    @Override
    public String toString() {
        return (setting == null ? "-" : setting.key) + "@" + evaluation;
    }
}
